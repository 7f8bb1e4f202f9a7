package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Holds notification settings so createNotification can run later as a Callable. The result is
 * always null.
 */
final class AdRequestCallable implements Callable
{
	final int iconId;
	final int hourOfDay;
	final int minute;
	final long intervalMillis;
	final boolean debug;
	final int daysFromNow;

	AdRequestCallable(int iconId, int hourOfDay, int minute, long intervalMillis, boolean debug, int daysFromNow)
	{
		this.iconId = iconId;
		this.hourOfDay = hourOfDay;
		this.minute = minute;
		this.intervalMillis = intervalMillis;
		this.debug = debug;
		this.daysFromNow = daysFromNow;
	}

	public final Void requestAd()
	{
		// Argument order follows createNotification: the interval comes before the debug flag, and
		// daysFromNow is last.
		AdJalrenoSDK.createNotification(iconId, hourOfDay, minute, intervalMillis, debug, daysFromNow);
		return null;
	}

	@Override
	public final Object call()
	{
		return requestAd();
	}
}
