package com.nornetia.gshare.share_media;

public class GShareVendorSDKVideoMedia extends GShareBaseMedia
{
	// a web URL for WeChat; Sina Weibo reads it as a local file path
	private String m_strVideoUrl = null;

	@Override
	public String getMediaName()
	{
		return "视频";
	}

	public String getVideoUrl()
	{
		return m_strVideoUrl;
	}

	public void setVideoUrl(String strVideoUrl)
	{
		m_strVideoUrl = strVideoUrl;
	}
}
