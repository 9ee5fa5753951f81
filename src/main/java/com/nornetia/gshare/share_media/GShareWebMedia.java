/*
 * A web page shared by its URL, along with the base title, description and thumb from the base
 * media.
 */
package com.nornetia.gshare.share_media;

public class GShareWebMedia extends GShareBaseMedia
{
	private String m_strWebPageUrl = null;

	@Override
	public String getMediaName()
	{
		return "网页";
	}

	public String getWebPageUrl()
	{
		return m_strWebPageUrl;
	}

	public void setWebPageUrl(String strWebPageUrl)
	{
		m_strWebPageUrl = strWebPageUrl;
	}
}
