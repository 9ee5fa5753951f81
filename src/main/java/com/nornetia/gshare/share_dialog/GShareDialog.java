/*
 * Builds a bottom-anchored share dialog entirely in code: a title bar, a grid of icon-over-text
 * items three per row, and a cancel bar. The view is built in the constructor from parallel lists
 * of labels and drawable resource ids, then installed in onCreate. Tapping an item shows its label
 * as a toast, dismisses the dialog and reports the item's index to the listener set by
 * setOnClickListener.
 */
package com.nornetia.gshare.share_dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

public class GShareDialog extends GShareBaseDialog 
{
	private OnClickListener mListener;
	private List<String> mTexts = null;
	private List<Integer> mImgs = null;
	
	public GShareDialog(Context context,List<String> texts,List<Integer> imgs)
	{
		// Both lists must be non-null and imgs at least as long as texts, because the whole view
		// is built here, before onCreate runs.
		super(context);
		mTexts = texts;
		mImgs = imgs;
		mCreateView = initView();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	// requestWindowFeature must run before setContentView. The transparent window background
    	// leaves only the layout's own colours visible.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mCreateView);
        // Window sizing is applied after the content is set: full screen width, anchored at the
        // bottom centre.
        setLayout();
    }
    
	private View initView()
	{
		/**获取一共有多少项**/
		int itemCount = mTexts.size();
		/**获取一行有几项**/
		int itemsPerRow = 3;
		/**布局与控件组合**/
		LinearLayout group = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		group.setLayoutParams(params);
		// The black background shows through the 1-pixel margins below the title and above the
		// cancel bar, drawing separator lines.
		group.setBackgroundColor(Color.BLACK);
		group.setOrientation(LinearLayout.VERTICAL);
		
		GShareTextView title = new GShareTextView(mContext);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				mDensity*50);
		titleParams.bottomMargin=1;
		title.setLayoutParams(titleParams);
		title.setText("分享");
		title.setTextColor(Color.BLACK);
		title.setTextSize(16);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundColor(Color.WHITE);
		group.addView(title);
		
		int j = 0;
		// The outer loop makes one row per j, and the inner loop fills it until index (j+1)*3 or
		// the item count. With 7 items the rows hold 0-2, 3-5 and 6; with no items no rows are
		// made.
		for (int i = 0; i < itemCount; j++)
		{
	    	LinearLayout ll = new LinearLayout(mContext);
	    	// Zero height with weight 1.0 shares the vertical space among the rows.
	    	LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
	    			ViewGroup.LayoutParams.MATCH_PARENT,
	    			0,1.0f);
	    	ll.setLayoutParams(rowParams);
	    	ll.setBackgroundColor(Color.WHITE);
	    	ll.setOrientation(LinearLayout.HORIZONTAL);
	    	group.addView(ll);
			for (; i < (j + 1) * itemsPerRow && i < itemCount; i++) 
			{
				GShareTextView item = new GShareTextView(mContext);
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						mScreenWidth / itemsPerRow, 
						ViewGroup.LayoutParams.MATCH_PARENT);
				itemParams.topMargin=mDensity*10;
				itemParams.bottomMargin=mDensity*10;
				item.setLayoutParams(itemParams);
				item.setBounds(50, 50);
				Drawable top = mContext.getResources().getDrawable(mImgs.get(i));
				item.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
				item.setText(mTexts.get(i));		
				item.setGravity(Gravity.CENTER);
				// Each item captures its own index, which is its position in both lists.
				MyOnClickListener listener = new MyOnClickListener(i);
				item.setOnClickListener(listener);
				ll.addView(item);		
			}
		}
		
		GShareTextView cancel = new GShareTextView(mContext);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				mDensity*50);
		cancelParams.topMargin=1;
		cancel.setLayoutParams(cancelParams);
		cancel.setText("取消");
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(16);
		cancel.setGravity(Gravity.CENTER);
		cancel.setBackgroundColor(Color.WHITE);
		cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				GShareDialog.this.cancel();
			}
		});
		group.addView(cancel);
		
		return group;
	}
	
	public void setOnClickListener(OnClickListener listener) 
	{
		mListener = listener;
	}
	
	public interface OnClickListener 
	{
		public void OnClick(View view,int position);
	}
	
	public class MyOnClickListener implements View.OnClickListener 
	{
		private int mPosition;
		
		public MyOnClickListener(int position) 
		{
			mPosition = position;
		}
		
		@Override
		public void onClick(View v)
		{	
			// The toast comes first, then the dialog closes, then the listener is told; a null
			// listener only skips the callback.
			Toast.makeText(mContext, mTexts.get(mPosition), Toast.LENGTH_SHORT).show();
			GShareDialog.this.cancel();
			if (null != mListener) {
				mListener.OnClick(v, mPosition);
			}
		}
	}
	
	private void setLayout()
	{
		WindowManager.LayoutParams params =this.getWindow().getAttributes();
		params.width = mScreenWidth;
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		this.getWindow().setAttributes(params);
	}
}
