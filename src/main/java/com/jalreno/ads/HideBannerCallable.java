/*
 * Collapses the refresh task's banner container over 700 ms; BannerRefreshTask runs it on the web
 * view thread to hide a non-persistent banner.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class HideBannerCallable implements Callable
{
	final BannerRefreshTask parent;

	HideBannerCallable(BannerRefreshTask parent)
	{
		this.parent = parent;
	}

	public Void hideBanner()
	{
		AdUtils.collapseView(parent.preference.container, 700);
		return null;
	}

	@Override
	public Object call()
	{
		return hideBanner();
	}
}
