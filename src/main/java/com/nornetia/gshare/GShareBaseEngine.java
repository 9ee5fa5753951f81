package com.nornetia.gshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareBaseMedia;

/**
 * Base of the vendor SDK share engines.
 */
public abstract class GShareBaseEngine
{
	public abstract void onCreate(Context context, GSharePlatformConfig.GSharePlatform platform);

	public abstract void share(Activity activity, GShareBaseMedia shareMedia, GShareListener shareListener);

	// GShareInterface hands every activity result to every engine; engines without results ignore it.
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public boolean isInstall()
	{
		return false;
	}
}
