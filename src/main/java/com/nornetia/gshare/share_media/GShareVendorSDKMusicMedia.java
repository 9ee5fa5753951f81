/*
 * Music shared through a vendor SDK by URL; the URL is stored as given, without any check.
 */
package com.nornetia.gshare.share_media;

public class GShareVendorSDKMusicMedia extends GShareBaseMedia
{
	private String m_strMusicUrl = null;

	@Override
	public String getMediaName()
	{
		return "音乐";
	}

	public String getMusicUrl()
	{
		return m_strMusicUrl;
	}

	public void setMusicUrl(String strMusicUrl)
	{
		m_strMusicUrl = strMusicUrl;
	}
}
