/*
 * Runs SetWallpaperActivity under Robolectric after registering picker activities, then prints the
 * first intent it started with its extras, the latest toast and whether it finished. offerPickers
 * must run before the activity is built, since the launcher resolves its intents while it is
 * created.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher, SetWallpaperActivity, the way the system does, and prints the intent it started
 * or the toast it showed. Input: -Dpickers=change,chooser,nook names the pickers the system offers
 * (none by default).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	/**
	 * Flat pairs: an even index holds the short name accepted in -Dpickers, and the next index
	 * holds the action that picker answers. The loop in offerPickers steps by two, so the length
	 * must stay even.
	 */
	static final String[] PICKERS = { "change", "android.service.wallpaper.CHANGE_LIVE_WALLPAPER",
			"chooser", "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", "nook", "com.bn.nook.CHANGE_WALLPAPER" };

	/** Plays the system's part: only the named pickers answer an intent. */
	static void offerPickers(String names) {
		Application app = RuntimeEnvironment.getApplication();
		// With checking on, starting an intent that no registered activity answers throws
		// ActivityNotFoundException. Only the pickers added below can then be started.
		shadowOf(app).checkActivities(true);
		for (int i = 0; i < PICKERS.length; i += 2) {
			// Wrapping both the list and the name in commas matches whole names only. With
			// -Dpickers=change,nook, ",change," is found but ",chooser," is not.
			if (!(("," + names + ",").contains("," + PICKERS[i] + ","))) continue;
			ComponentName picker = new ComponentName("android.picker", "android.picker." + PICKERS[i]);
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
			IntentFilter filter = new IntentFilter(PICKERS[i + 1]);
			// Implicit intents passed to startActivity resolve only against filters that include
			// the default category, so without it the picker would never answer.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
		}
	}

	@Test
	public void start() throws Exception {
		offerPickers(System.getProperty("pickers", ""));
		// setup() runs create, start and resume, so whatever the launcher starts or shows during
		// those callbacks is recorded before the checks below.
		Activity activity = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
		// Only the first started intent is read; null means nothing was started.
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null) {
			System.out.println("started intent: " + started);
			Bundle extras = started.getExtras();
			if (extras != null) for (String key : extras.keySet()) System.out.println("  extra " + key + " = " + extras.get(key));
		}
		if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("finished: " + activity.isFinishing());
	}
}
