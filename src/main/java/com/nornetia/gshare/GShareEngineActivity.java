package com.nornetia.gshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornetia.gshare.share_media.GShareBaseMedia;

/**
 * The share library's own activity. It sets GShareInterface up, hands it the activity results
 * (QQ, Weibo and screen recording answer through them) and reports outcomes with toasts.
 */
public class GShareEngineActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GShareInterface.getInstance(getApplicationContext());
		GShareInterface.initRecordService(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		GShareInterface.onActivityResult(requestCode, resultCode, data);
	}

	public void share(GSharePlatformType platformType, GShareBaseMedia shareMedia)
	{
		GShareInterface.doShareWithVendorSDK(this, platformType, shareMedia, new MyShareListener(this));
	}

	public void startRecord()
	{
		GShareInterface.startRecord(new GShareEngineActivityRecordListener(this));
	}

	public void stopRecordAndShare()
	{
		GShareInterface.stopRecordAndShare(this, new MyShareListener(this));
	}
}
