/*
 * Hides the banner view with View.GONE and clears its visible flag, so a later reattach of that
 * VisibleWebView leaves it hidden.
 */
package com.jalreno.ads;

import android.view.View;

class HideBannerTask implements Runnable
{
	final AdJalrenoBannerPreference preference;

	HideBannerTask(AdJalrenoBannerPreference parent)
	{
		preference = parent;
	}

	@Override
	public void run()
	{
		if(preference.bannerView != null)
		{
			preference.bannerView.setVisibility(View.GONE);
			preference.bannerView.visible = false;
		}
	}
}
