package com.nornetia.gshare.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class GShareUtils
{
	/**
	 * True when the component's package is installed; the class name is not checked.
	 */
	public static boolean isInstalled(Context context, ComponentName cn)
	{
		try
		{
			context.getPackageManager().getPackageInfo(cn.getPackageName(), 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
