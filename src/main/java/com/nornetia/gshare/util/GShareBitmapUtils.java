package com.nornetia.gshare.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GShareBitmapUtils
{
	/**
	 * Writes the bitmap as PNG to the path. A null bitmap writes nothing.
	 */
	public static void saveBitmapFile(Bitmap bitmap, String strPath)
	{
		if (bitmap == null)
		{
			return;
		}
		try
		{
			FileOutputStream out = new FileOutputStream(strPath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		catch (IOException e)
		{
			GShareBaseUtility.doLogger("save bitmap to " + strPath + " failed: " + e.getMessage());
		}
	}

	public static byte[] bitmap2Bytes(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * JPEG bytes of the bitmap, the quality lowered in steps of 10 until they fit in nMaxBytes.
	 * If even quality 0 does not fit, those bytes are returned. The bitmap is not recycled.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, long nMaxBytes)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int nQuality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, out);
		while (out.size() > nMaxBytes && nQuality > 0)
		{
			nQuality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, out);
		}
		return out.toByteArray();
	}

	// decodes the encoded image and compresses it as above
	public static byte[] compressBitmap(byte[] data, int nMaxBytes)
	{
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		byte[] result = compressBitmap(bitmap, nMaxBytes);
		bitmap.recycle();
		return result;
	}
}
