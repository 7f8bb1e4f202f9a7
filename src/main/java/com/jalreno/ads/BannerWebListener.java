/*
 * Reacts to the banner web view: a finished page sets countdown to 0 and fades the banner view,
 * and script alerts of "1" or "2" stop the countdown and turn skip on.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

class BannerWebListener implements WebViewListener
{
	final AdJalrenoBannerPreference preference;

	BannerWebListener(AdJalrenoBannerPreference parent)
	{
		preference = parent;
	}

	@Override
	public void onPageFinished(WebView webView, String url)
	{
		preference.countdown = 0;
		AdUtils.fadeView(preference.bannerView, false, 500, 0, preference.hideTask);
	}

	@Override
	public boolean onJsAlert(WebView webView, String url, String jsMessage, JsResult jsResult)
	{
		if(jsMessage.equals("1"))
		{
			AdUtils.cancelTimer(preference.countdownTimer);
			// In debug mode an alert of "1" only stops the countdown; skip stays off and nothing
			// collapses.
			if(AdJalrenoSDK.isDebug())
				return true;
			AdJalrenoSDK.setSkipEnabled(true);
			// A non-persistent banner collapses 7 seconds later through DelayedAlertDismissTask,
			// while "2" collapses it at once.
			if(!preference.isPersistent())
				preference.container.postDelayed(new DelayedAlertDismissTask(this), 7000L);
		}
		if(jsMessage.equals("2"))
		{
			AdUtils.cancelTimer(preference.countdownTimer);
			AdJalrenoSDK.setSkipEnabled(true);
			if(preference.container != null)
				AdUtils.collapseView(preference.container, 700);
		}
		return true;
	}
}
