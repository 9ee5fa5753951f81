package com.nornetia.gshare.share_dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * A TextView whose compound drawables are drawn at the size given to setBounds.
 */
public class GShareTextView extends TextView
{
	// 0 until setBounds runs; TextView's constructor calls setCompoundDrawables before that
	private int mWidth;
	private int mHeight;

	public GShareTextView(Context context)
	{
		super(context);
	}

	// applies to the drawables set after this call
	public void setBounds(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	// setCompoundDrawablesWithIntrinsicBounds also ends here, after setting intrinsic bounds
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
	{
		if (mWidth > 0 && mHeight > 0)
		{
			for (Drawable drawable : new Drawable[] {left, top, right, bottom})
			{
				if (drawable != null)
				{
					drawable.setBounds(0, 0, mWidth, mHeight);
				}
			}
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
}
