/*
 * Web view that goes GONE on every detach and turns VISIBLE again on attach only while visible is
 * true; attached makes repeated attach calls act once.
 */
package com.jalreno.ads;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

class VisibleWebView extends WebView
{
	boolean visible = true;
	private boolean attached;

	public VisibleWebView(Context context)
	{
		super(context);
	}

	@Override
	protected void onAttachedToWindow()
	{
		if(!attached)
		{
			super.onAttachedToWindow();
			if(visible)
				setVisibility(View.VISIBLE);
			attached = true;
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		setVisibility(View.GONE);
		attached = false;
	}
}
