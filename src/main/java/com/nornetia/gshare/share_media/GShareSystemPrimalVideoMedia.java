package com.nornetia.gshare.share_media;

public class GShareSystemPrimalVideoMedia extends GShareSystemPrimalMedia
{
	@Override
	public String getMediaName()
	{
		return "视频";
	}

	@Override
	public String getMediaType()
	{
		return "video/*";
	}
}
