/*
 * A bitmap image handed to a vendor SDK share, along with the base title, description and thumb.
 */
package com.nornetia.gshare.share_media;

import android.graphics.Bitmap;

public class GShareVendorSDKImageMedia extends GShareBaseMedia
{
	private Bitmap m_bmpImage = null;

	@Override
	public String getMediaName()
	{
		return "图片";
	}

	public Bitmap getImage()
	{
		return m_bmpImage;
	}

	public void setImage(Bitmap bmpImage)
	{
		m_bmpImage = bmpImage;
	}
}
