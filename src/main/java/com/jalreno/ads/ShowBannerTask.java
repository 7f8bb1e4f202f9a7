/*
 * Only sets the banner view's visible flag; the view shows on its next window attach, not now.
 */
package com.jalreno.ads;

class ShowBannerTask implements Runnable
{
	final AdJalrenoBannerPreference preference;

	ShowBannerTask(AdJalrenoBannerPreference parent)
	{
		preference = parent;
	}

	@Override
	public void run()
	{
		if(preference.bannerView != null)
			preference.bannerView.visible = true;
	}
}
