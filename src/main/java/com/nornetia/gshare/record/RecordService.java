package com.nornetia.gshare.record;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

/**
 * Records the screen of a MediaProjection into an mp4 file. GRecordEngine starts and binds it,
 * then drives it through the instance that RecordBinder returns.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecordService extends Service
{
	private static final String TAG = "RecordService";

	private final IBinder m_binder = new RecordBinder();

	private Context m_context = null;
	private MediaProjection m_mediaProjection = null;
	private MediaRecorder m_mediaRecorder = null;
	private VirtualDisplay m_virtualDisplay = null;
	private boolean m_bRunning = false;

	private int m_nWidth = 720;
	private int m_nHeight = 1280;
	private int m_nDpi = 320;
	// null means the context's external files dir, or its files dir when there is none
	private String m_strDir = null;
	private String m_strFileName = "gshare_record.mp4";

	public class RecordBinder extends Binder
	{
		public RecordService getRecordService()
		{
			return RecordService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return m_binder;
	}

	public void setContext(Context context)
	{
		m_context = context;
	}

	public void setConfig(int width, int height, int dpi)
	{
		m_nWidth = width;
		m_nHeight = height;
		m_nDpi = dpi;
	}

	// a projection is good for one recording; stopRecord stops it
	public void setMediaProject(MediaProjection mediaProjection)
	{
		m_mediaProjection = mediaProjection;
	}

	public void setRecorderConfig(int width, int height, String dir, String fileName)
	{
		m_nWidth = width;
		m_nHeight = height;
		m_strDir = dir;
		m_strFileName = fileName;
	}

	public boolean isRunning()
	{
		return m_bRunning;
	}

	public boolean startRecord()
	{
		if (m_mediaProjection == null || m_bRunning)
		{
			return false;
		}
		try
		{
			// sound is recorded only when the app already holds the permission
			boolean bAudio = m_context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
			m_mediaRecorder = new MediaRecorder();
			if (bAudio)
			{
				m_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			}
			m_mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
			m_mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			m_mediaRecorder.setOutputFile(getRecordFilePath());
			m_mediaRecorder.setVideoSize(m_nWidth, m_nHeight);
			m_mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			if (bAudio)
			{
				m_mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
			m_mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
			m_mediaRecorder.setVideoFrameRate(30);
			m_mediaRecorder.prepare();

			// capture needs a callback first; a projection stopped from outside ends the recording
			m_mediaProjection.registerCallback(new MediaProjection.Callback()
			{
				@Override
				public void onStop()
				{
					stopRecord();
				}
			}, null);
			m_virtualDisplay = m_mediaProjection.createVirtualDisplay(TAG, m_nWidth, m_nHeight, m_nDpi,
					DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, m_mediaRecorder.getSurface(), null, null);
			m_mediaRecorder.start();
			m_bRunning = true;
			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "startRecord failed: " + e.getMessage());
			release();
			return false;
		}
	}

	/**
	 * Returns false when nothing was recording, or when the recorder got no data to finish the
	 * file with.
	 */
	public boolean stopRecord()
	{
		if (!m_bRunning)
		{
			return false;
		}
		m_bRunning = false;
		boolean bRet = true;
		try
		{
			m_mediaRecorder.stop();
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "stopRecord failed: " + e.getMessage());
			bRet = false;
		}
		release();
		return bRet;
	}

	public String getRecordFilePath()
	{
		String strDir = m_strDir;
		if (strDir == null)
		{
			File dir = m_context.getExternalFilesDir(null);
			strDir = (dir != null ? dir : m_context.getFilesDir()).getAbsolutePath();
		}
		return strDir + File.separator + m_strFileName;
	}

	private void release()
	{
		if (m_virtualDisplay != null)
		{
			m_virtualDisplay.release();
			m_virtualDisplay = null;
		}
		if (m_mediaRecorder != null)
		{
			m_mediaRecorder.release();
			m_mediaRecorder = null;
		}
		if (m_mediaProjection != null)
		{
			m_mediaProjection.stop();
			m_mediaProjection = null;
		}
	}
}
