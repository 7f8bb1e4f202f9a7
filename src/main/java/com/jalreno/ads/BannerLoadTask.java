/*
 * Second step of a banner refresh: fades the banner view over 500 ms unless the refresh is forced,
 * then loads a new banner request into the container.
 */
package com.jalreno.ads;

class BannerLoadTask implements Runnable
{
	final BannerRefreshTask parent;

	BannerLoadTask(BannerRefreshTask parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		if(parent.preference.bannerView != null && !parent.force)
			AdUtils.fadeView(parent.preference.bannerView, true, 500, 0, parent.preference.refreshTask);
		// The URL adds the host package name and the AdUtils query parameters.
		if(parent.preference.container != null)
			parent.preference.container.loadUrl(AdConfig.getBaseUrl() + "banner/request?package=" + parent.preference.getContext().getPackageName() + "&type=preference" + AdUtils.buildQueryParams(parent.preference.getContext()), AdUtils.getRequestHeaders());
	}
}
