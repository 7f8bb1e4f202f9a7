/*
 * Wraps release on the given preference as a Runnable, so it can be handed to code that takes a
 * task.
 */
package com.jalreno.ads;

/**
 * Runnable that calls release on the banner preference.
 */
class PreferenceReleaseTask implements Runnable
{
	final AdJalrenoBannerPreference preference;

	PreferenceReleaseTask(AdJalrenoBannerPreference parent)
	{
		preference = parent;
	}

	@Override
	public void run()
	{
		preference.release();
	}
}
