package com.nornetia.gshare.listener;

import com.nornetia.gshare.GSharePlatformType;

/**
 * Result of one share, reported with the platform it was made on.
 */
public interface GShareListener
{
	void onComplete(GSharePlatformType type);

	void onError(GSharePlatformType type, String msg);

	void onCancel(GSharePlatformType type);
}
