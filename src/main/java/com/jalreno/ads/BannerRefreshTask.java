/*
 * Refreshes the preference's banner once AdConfig is initialised and a container exists. When
 * offline or with skip on, a persistent banner gets local HTML and any other banner collapses;
 * otherwise the container is expanded if needed and BannerLoadTask loads the next banner.
 */
package com.jalreno.ads;

class BannerRefreshTask implements Runnable
{
	final AdJalrenoBannerPreference preference;
	final boolean force;

	BannerRefreshTask(AdJalrenoBannerPreference parent, boolean force)
	{
		preference = parent;
		this.force = force;
	}

	@Override
	public void run()
	{
		if(AdConfig.initializedInstance != null && preference.container != null)
		{
			if(!Utils.isNetworkAvailable(preference.getContext()) || AdJalrenoSDK.isSkipEnabled())
			{
				if(AdJalrenoSDK.isSkipEnabled() && preference.countdownTimer != null)
					preference.countdownTimer.cancel();
				// Code 3 is passed when offline and 2 when the network is up but skip is set.
				if(preference.isPersistent())
					AdUtils.loadBannerHtml(preference.container, !Utils.isNetworkAvailable(preference.getContext()) ? 3 : 2, false, false);
				else
					AdUtils.runOnWebViewThread(preference.container, new HideBannerCallable(this));
			}
			else
			{
				// A height of 1 means the container is collapsed and has to be expanded first
				boolean show = true;
				if((preference.container.getLayoutParams()).height != 1)
					show = false;
				if(show)
					AdUtils.expandView(preference.container, AdUtils.dpToPx(preference.getContext(), 104), 700);
				// The 700 ms wait matches the expand animation, so a collapsed container reaches
				// 104 dp before loading starts; an open one loads at once.
				preference.container.postDelayed(new BannerLoadTask(this), show ? 700L : 0L);
			}
		}
	}
}
