package com.nornetia.gshare.share_media;

import android.graphics.Bitmap;

/**
 * Base of every share media. Title, description and thumb live here for the media that use them.
 */
public abstract class GShareBaseMedia
{
	private String m_strTitle = null;
	private String m_strDescription = null;
	private Bitmap m_bmpThumb = null;

	// short name of the media kind, used in error texts such as "QQ空间不支持分享视频"
	public abstract String getMediaName();

	public String getTitle()
	{
		return m_strTitle;
	}

	public void setTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}

	public String getDescription()
	{
		return m_strDescription;
	}

	public void setDescription(String strDescription)
	{
		m_strDescription = strDescription;
	}

	public Bitmap getThumb()
	{
		return m_bmpThumb;
	}

	public void setThumb(Bitmap bmpThumb)
	{
		m_bmpThumb = bmpThumb;
	}
}
