package com.nornetia.gshare.share_media;

import java.util.ArrayList;
import java.util.List;

/**
 * Local files shared through the system share intent. One path is sent with ACTION_SEND, several
 * with ACTION_SEND_MULTIPLE.
 */
public abstract class GShareSystemPrimalMedia extends GShareBaseMedia
{
	private final List<String> m_lstMediaPaths = new ArrayList<String>();

	// the MIME type put on the share intent
	public abstract String getMediaType();

	public void addMediaPath(String strMediaPath)
	{
		m_lstMediaPaths.add(strMediaPath);
	}

	public List<String> getMediaPaths()
	{
		return m_lstMediaPaths;
	}
}
