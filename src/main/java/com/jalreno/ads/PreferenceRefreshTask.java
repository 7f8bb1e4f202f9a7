package com.jalreno.ads;

/**
 * Runnable that calls release on the banner preference.
 */
class PreferenceRefreshTask implements Runnable
{
	final AdJalrenoBannerPreference preference;

	PreferenceRefreshTask(AdJalrenoBannerPreference parent)
	{
		preference = parent;
	}

	@Override
	public void run()
	{
		preference.release();
	}
}
