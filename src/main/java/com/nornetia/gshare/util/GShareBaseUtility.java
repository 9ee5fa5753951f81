package com.nornetia.gshare.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class GShareBaseUtility
{
	private static final String TAG = "GShare";

	public static void doLogger(String strMsg)
	{
		Log.d(TAG, strMsg);
	}

	/**
	 * The channel_id meta-data of the manifest's application, "" when absent. The value may be
	 * numeric, so it is read as an Object.
	 */
	public static String getChannelID(Context context)
	{
		try
		{
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get("channel_id") != null)
			{
				return String.valueOf(metaData.get("channel_id"));
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			doLogger("get channel id failed: " + e.getMessage());
		}
		return "";
	}

	/**
	 * Lower-case hex MD5 of the app's first signing certificate, "" when there is none.
	 */
	@SuppressWarnings("deprecation")
	public static String getSignatureMD5(Context context)
	{
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (packageInfo.signatures == null || packageInfo.signatures.length == 0)
			{
				return "";
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(packageInfo.signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
			{
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			doLogger("get signature md5 failed: " + e.getMessage());
			return "";
		}
	}

	/**
	 * HTTP GET of a text file, read as UTF-8. Returns null on any failure or a non-200 answer.
	 * Blocks, so call it off the main thread.
	 */
	public static String downloadTxtFile(String strUrl)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				doLogger("download " + strUrl + " failed, response code is: " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int nRead;
			while ((nRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, nRead);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		}
		catch (Exception e)
		{
			doLogger("download " + strUrl + " failed: " + e.getMessage());
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	public static boolean isClassExist(String strClassName)
	{
		try
		{
			Class.forName(strClassName);
			return true;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}
}
