package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Holds notification settings so createNotification can run later as a Callable. The result is
 * always null.
 */
final class AdRequestCallable implements Callable
{
	final int hour;
	final int minute;
	final int daysDelay;
	final long repeatInterval;
	final boolean sound;
	final int iconRes;

	AdRequestCallable(int hour, int minute, int daysDelay, long repeatInterval, boolean sound, int iconRes)
	{
		this.hour = hour;
		this.minute = minute;
		this.daysDelay = daysDelay;
		this.repeatInterval = repeatInterval;
		this.sound = sound;
		this.iconRes = iconRes;
	}

	public final Void requestAd()
	{
		// Argument order follows createNotification: the interval comes before the sound flag, and
		// the icon is last.
		AdJalrenoSDK.createNotification(hour, minute, daysDelay, repeatInterval, sound, iconRes);
		return null;
	}

	@Override
	public final Object call()
	{
		return requestAd();
	}
}
