/*
 * Handles the outcome of a screen recording: start success, start failure and end failure each
 * show a short toast, and a finished recording opens a dialog that cannot be dismissed, in which
 * the user picks WeChat or QQ. Pressing the share button wraps the video path in a
 * GShareSystemPrimalVideoMedia and passes it to GShareInterface.doShareWithSystemPrimal with the
 * chosen platform and the listener given to the constructor. The inner listener class turns each
 * share result into a toast.
 */
package com.nornetia.gshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.listener.GShareRecordListener;
import com.nornetia.gshare.share_media.GShareSystemPrimalVideoMedia;

public class GShareRecordCallback implements GShareRecordListener {
	private Activity myActivity = null;
	private GShareListener myShareListener = null;
	
	public GShareRecordCallback(Activity activity, GShareListener shareListener) {
		this.myShareListener = shareListener;
		this.myActivity = activity;
	}
	
	/**
	 * 到这一步就已经录制完成了，这个接口吧只包含视频录制完成本身，如果说视频播放相关的代码应该在外面自己调用
	 * @param videoPath 录制完毕小视频的路径
	 */
	public void onEndRecordSuccess(String videoPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
    	builder.setTitle("请选择分享平台");
    	String[] platform = new String[]{"微信", "QQ"};
		// A one-element array lets the anonymous click listeners change the choice, since captured
		// locals must be effectively final; it starts at QQ to match the preselected item.
		final GSharePlatformType[] platformType = new GSharePlatformType[1];
		platformType[0] = GSharePlatformType.QQ_PLATFORM;
    	// Index 1 ("QQ") is checked at first; index 0 maps to WeChat and any other index to QQ.
    	builder.setSingleChoiceItems(platform, 1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					platformType[0] = GSharePlatformType.WEIXIN_PLATFORM;
				} else {
					platformType[0] = GSharePlatformType.QQ_PLATFORM;
				}
				
			}
		});
    	
    	// The platform is read when the button is clicked, so a user who never touches the list
    	// shares to QQ.
    	builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GShareSystemPrimalVideoMedia shareMedia = new GShareSystemPrimalVideoMedia();
				shareMedia.setDescription("视频分享.");
				shareMedia.addMediaPath(videoPath);
				
				GShareInterface.doShareWithSystemPrimal(myActivity, platformType[0], shareMedia, myShareListener);
				
			}
		});
    	
    	// Closes the dialog with no further action; nothing is shared.
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

    	// With cancelable off, back or an outside tap does not close the dialog, so only the two
    	// buttons end it.
    	builder.setCancelable(false).show();
	}
	
	/**
	 * 录屏失败
	 */
	public void onEndRecordFailed() {
		Toast.makeText(myActivity, "录屏失败", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 开始录制成功
	 */
	public void onStartRecordSuccess() {
		Toast.makeText(myActivity, "开始录制", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 开启录制失败
	 */
	public void onStartRecordFailed() {
		Toast.makeText(myActivity, "开始录制失败", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 异步回调监听器
	 */
	public class MyShareListener implements GShareListener {
		@Override
		public void onComplete(GSharePlatformType type) {
			// Being an inner class, it reaches the outer activity for its toasts; the text begins
			// with the platform type's string form.
			Toast.makeText(myActivity, type + " share onComplete", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onError(GSharePlatformType type, String strErrMsg) {
			Toast.makeText(myActivity, type + " share onError:" + strErrMsg, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onCancel(GSharePlatformType type) {
			Toast.makeText(myActivity, type + " share onCancel", Toast.LENGTH_SHORT).show();
		}
	}
}
