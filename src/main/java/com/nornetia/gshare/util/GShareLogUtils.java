/*
 * Writes error-level messages to android.util.Log under the fixed tag GShare.
 */
package com.nornetia.gshare.util;

import android.util.Log;

public class GShareLogUtils
{
	private static final String TAG = "GShare";

	public static void e(String strMsg)
	{
		Log.e(TAG, strMsg);
	}
}
