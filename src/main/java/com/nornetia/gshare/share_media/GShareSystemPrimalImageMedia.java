package com.nornetia.gshare.share_media;

public class GShareSystemPrimalImageMedia extends GShareSystemPrimalMedia
{
	@Override
	public String getMediaName()
	{
		return "图片";
	}

	@Override
	public String getMediaType()
	{
		return "image/*";
	}
}
