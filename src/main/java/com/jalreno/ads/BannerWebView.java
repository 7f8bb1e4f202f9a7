package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;

class BannerWebView extends WebView
{
	final AdJalrenoBannerPreference preference;
	private boolean attached;

	public BannerWebView(AdJalrenoBannerPreference parent, Context context)
	{
		super(context);
		preference = parent;
	}

	@Override
	protected void onAttachedToWindow()
	{
		// The attached flag makes a repeated attach call start the countdown only once.
		if(!attached)
		{
			super.onAttachedToWindow();
			preference.startCountdown();
			attached = true;
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Stops the countdown and clears every pending post on this view's handler before
		// detaching.
		AdUtils.cancelTimer(preference.countdownTimer);
		if(getHandler() != null)
			getHandler().removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
		attached = false;
	}
}
