package com.nornetia.gshare.share_dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Holds the context, display density and screen width that subclasses lay out with, and the
 * view they build.
 */
public class GShareBaseDialog extends Dialog
{
	protected Context mContext;
	// whole-number scale factor, used as mDensity * dp
	protected int mDensity;
	// display width in pixels
	protected int mScreenWidth;
	protected View mCreateView;

	public GShareBaseDialog(Context context)
	{
		super(context);
		mContext = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		mDensity = Math.round(metrics.density);
		mScreenWidth = metrics.widthPixels;
	}
}
