/*
 * Drives screen recording through the MediaProjection API, with static state shared by every
 * caller. initRecordService stores the activity, then starts and binds RecordService; once the
 * binding connects, it hands the service the display size and density. startRecord asks the user
 * for capture consent, and the host activity must forward the result to onActivityResult. That
 * method gives the projection to the service, starts recording and reports to the listener.
 * stopRecord ends the recording and reports the file path, and doRecordShare offers that file for
 * sharing to one of two platforms.
 */
package com.nornetia.gshare.record;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nornetia.gshare.GShareInterface;
import com.nornetia.gshare.GSharePlatformType;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.listener.GShareRecordListener;
import com.nornetia.gshare.share_media.GShareSystemPrimalVideoMedia;

@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GRecordEngine 
{
	private static final String TAG = "GRecordEngine";
    /**
     * Request code that onActivityResult matches to pick out the screen capture consent result.
     */
    private static final int RECORD_REQUEST_CODE = 201;
    /**
     * Used for the combined storage and audio permission request; AUDIO_REQUEST_CODE is only
     * checked in onRequestPermissionsResult.
     */
    private static final int STORAGE_REQUEST_CODE = 202;
    private static final int AUDIO_REQUEST_CODE = 203;
    
	/**
	 * Static state shared by every method. initRecordService sets most of it; recordService stays
	 * null until the service connection reports in, and mediaProjection is set only after the user
	 * grants capture.
	 */
	static MediaProjectionManager mediaManager;
	static MediaProjection mediaProjection = null;
	static RecordService recordService = null;
	static Context mcontext = null;
	static Activity mActivity = null;
	/**
	 * Read by getRecordStatus and moved among IDLE, RECORDING and STOPRECORDING by the start and
	 * stop paths.
	 */
	static RecordStatus mStatus;
    /**
     * Listener passed to startRecord, kept for the asynchronous start result in onActivityResult
     * and used again by stopRecord.
     */
    static GShareRecordListener mListener;
    
    /**
     * 初始化录屏引擎，并且初始化录屏接口
     * @param activity
     * @return 0录屏引擎成功 <0失败
     * */
    public static int initRecordService(Activity activity)
    {
    	// MediaProjection needs API level 21, so older devices get -1 before any state is touched.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
    	{
    		Log.w(TAG, "initRecordService failed! current SDK version :  " + Build.VERSION.SDK_INT);
    		return -1;
    	}
    	try
    	{
			mActivity = activity;
	    	mcontext = mActivity.getApplicationContext();
	    	// Starting the service as well as binding it keeps it alive when no client is bound.
	    	mcontext.startService(new Intent(mcontext, RecordService.class));
	    	mediaManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
	    	mStatus = RecordStatus.IDLE;
    	}
    	catch (Exception e)
    	{
			Log.e(TAG, "initRecordService failed: " + e.getMessage());
			return -2;
		}
    	
    	if(null == mcontext)
    	{
    		Log.e(TAG, "initRecordService param null!");
    		return -3;
    	}
    	
    	ServiceConnection connection = new ServiceConnection()
    	{
			@Override
			public void onServiceDisconnected(ComponentName className) 
			{}
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) 
			{
				// The service receives the pixel size and density of the activity's default
				// display as its capture configuration.
				DisplayMetrics metrics = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

				RecordService.RecordBinder binder = (RecordService.RecordBinder) service;
				recordService = binder.getRecordService();
				recordService.setContext(mcontext);
				recordService.setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);

			}
    	};
    	
    	Intent intent = new Intent(mActivity, RecordService.class);
    	boolean bRet = mActivity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    	Log.i(TAG, "initRecordService bind ret: " + bRet);
    	// Returns -1 for an old SDK, -2 on an exception, -3 for a null context, -4 if binding is
    	// refused and 0 otherwise. bindService only reports that binding began; recordService is
    	// set later in onServiceConnected, so startRecord, stopRecord and getRecordFilePath need
    	// that callback to have run.
    	return bRet ? 0: -4;
    }
    

    /**
     * 启动录屏
     * @param listener 录屏监听器
     * */
	public static void startRecord(GShareRecordListener listener) 
	{
		mListener = listener;
		// Acts as a toggle: a running service is stopped directly, without the listener callbacks
		// or status change that stopRecord makes. Otherwise the system consent screen is shown,
		// and recording begins only in onActivityResult.
		if (recordService.isRunning()) 
		{
			recordService.stopRecord();
		} 
		else 
		{
			Intent captureIntent = mediaManager.createScreenCaptureIntent();
			mActivity.startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
		}
		
		// storage and record audio permissions, in one request: a second request made while the
		// first is pending is refused
		if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO }, STORAGE_REQUEST_CODE);
		}	
	}
	
	private static void startCustomRecord(int width, int height, final String dirpath, final String fileName) 
	{
		// The recorder settings are handed to the service before the same toggle that startRecord
		// uses.
		recordService.setRecorderConfig(width, height, dirpath, fileName);
		if (recordService.isRunning()) 
		{
			recordService.stopRecord();
		} 
		else 
		{
			Intent captureIntent = mediaManager.createScreenCaptureIntent();
			mActivity.startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
		}
		
		// storage and record audio permissions, in one request: a second request made while the
		// first is pending is refused
		if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO }, STORAGE_REQUEST_CODE);
		}
	}
	
	/**
	 * 停止录屏
	 * */
	public static void stopRecord()
	{
		// Status passes through STOPRECORDING and ends at IDLE whether or not the service stopped.
		// Success reports the recorded file path; failure reports onEndRecordFailed.
		mStatus = RecordStatus.STOPRECORDING;
		if(recordService.stopRecord())
		{
			String videoPath = getRecordFilePath();
			if(null != mListener)
			{
				mListener.onEndRecordSuccess(videoPath);
			}
			mStatus = RecordStatus.IDLE;    					
		}
		else
		{
			if(null != mListener)
			{
				mListener.onEndRecordFailed();
			}
			mStatus = RecordStatus.IDLE;    					
		}
	}
	
	/**
	 * 获取录屏状态
	 * */
	public static int getRecordStatus()
	{
		// Returns the RecordStatus ordinal: 0 idle, 1 recording, 2 stopping. mStatus is first set
		// in initRecordService, so that must run before this is called.
		return mStatus.ordinal();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a granted capture request is handled; a refused consent or any other request code
		// leaves status and listener untouched.
		if (requestCode == RECORD_REQUEST_CODE) 
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				// The projection is built from the consent result data and must reach the service
				// before startRecord is called on it.
				mediaProjection = mediaManager.getMediaProjection(resultCode, data);
				recordService.setMediaProject(mediaProjection);
				if(recordService.startRecord())
				{
					if(null != mListener)
					{
						mListener.onStartRecordSuccess();
					}
					mStatus = RecordStatus.RECORDING;    					
				}
				else
				{
					if(null != mListener)
					{
						mListener.onStartRecordFailed();
					}
					mStatus = RecordStatus.IDLE;    					
				}
			}
		}
	}
	
	@SuppressWarnings("unused")
	private static void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions,int[] grantResults) 
	{
		// If the first requested permission, storage, is denied, the given activity is finished.
		if (requestCode == STORAGE_REQUEST_CODE || requestCode == AUDIO_REQUEST_CODE) 
		{
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) 
			{
				activity.finish();
			}
		}
	}

	public static String getRecordFilePath() 
	{
		return recordService.getRecordFilePath();
	}
	
	/**
	 * 拉起录屏的分享选择界面，调用此接口前，必须要确保分享平台SDK的初始化信息填写完整
	 * @param activity 拉起分享面板的activity
	 * @param shareListener 分享回调接口
	 * */
	public static void doRecordShare(final Activity activity, final GShareListener shareListener) 
    {
        // The path is read once, when the dialog opens, and every share from this dialog uses that
        // value.
        final String videoPath = GRecordEngine.getRecordFilePath();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("请选择分享平台");
        final String[] platform = new String[]{"微信", "QQ"};
        // A one-element array lets the final-captured click listeners share a changeable choice.
        // It starts as QQ to match the preselected index 1.
        final GSharePlatformType[] platformType = new GSharePlatformType[] {GSharePlatformType.QQ_PLATFORM};
        builder.setSingleChoiceItems(platform, 1, new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                // Index 0, the first label, maps to WEIXIN_PLATFORM; any other index maps to
                // QQ_PLATFORM.
                if (0 == which)
                {
                    platformType[0] = GSharePlatformType.WEIXIN_PLATFORM;
                }
                else
                {
                    platformType[0] = GSharePlatformType.QQ_PLATFORM;
                }
            }

        });
        builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {	
            	//设置分享媒体资源
                GShareSystemPrimalVideoMedia shareMedia = new GShareSystemPrimalVideoMedia();
                shareMedia.setDescription("视频分享.");
                shareMedia.addMediaPath(videoPath);
                //调起原生的分享接口
                GShareInterface.doShareWithSystemPrimal(activity, platformType[0], shareMedia, shareListener);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            }
        });
        // Not cancelable, so only the share or cancel buttons close the dialog.
        builder.setCancelable(false).show();

    }

}
