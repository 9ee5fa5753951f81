/*
 * Share media holding a plain text string, which carries its own media name for error messages.
 */
package com.nornetia.gshare.share_media;

public class GShareTextMedia extends GShareBaseMedia
{
	private String m_strText = null;

	@Override
	public String getMediaName()
	{
		return "文本";
	}

	public String getText()
	{
		return m_strText;
	}

	public void setText(String strText)
	{
		m_strText = strText;
	}
}
