package com.jalreno.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

class BannerWebView extends WebView
{
	final AdJalrenoBannerPreference preference;
	private boolean attached;
	private final Handler handler = new Handler(Looper.getMainLooper());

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

	// Delayed posts go to this view's own handler (set once WebView's constructor has run), so that
	// detaching drops them and no other view's.
	@Override
	public boolean postDelayed(Runnable action, long delayMillis)
	{
		return (handler == null) ? super.postDelayed(action, delayMillis) : handler.postDelayed(action, delayMillis);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Stops the countdown and clears this view's pending delayed posts before detaching.
		AdUtils.cancelTimer(preference.countdownTimer);
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
		attached = false;
	}
}
