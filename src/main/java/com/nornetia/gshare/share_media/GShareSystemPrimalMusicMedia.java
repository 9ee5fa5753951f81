package com.nornetia.gshare.share_media;

public class GShareSystemPrimalMusicMedia extends GShareSystemPrimalMedia
{
	@Override
	public String getMediaName()
	{
		return "音乐";
	}

	@Override
	public String getMediaType()
	{
		return "audio/*";
	}
}
