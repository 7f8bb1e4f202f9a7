/*
 * Checks the two store actions on a plain activity. ShareHelper.share sends the app's store page
 * as text through a chooser, and MarketLauncher.openStore opens the store app when one handles the
 * market scheme and falls back to the web page otherwise. answerViews registers an activity that
 * answers VIEW intents for one scheme. checkActivities(true) makes starting an unresolved intent
 * throw, so openStore's choice depends only on the handlers registered.
 */
package com.jalreno.android.rating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest {
	/**
	 * The package of the lite app; both the share text and the store links are built from it.
	 */
	private static final String ID = "com.jalreno.android.livewallpapers.asteroidbeltlite";
	private static final String PAGE = "https://play.google.com/store/apps/details?id=" + ID;

	@Test
	public void shareOffersTheStorePageThroughAChooser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareHelper.share(activity);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual SEND intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheStoreAppAndFallsBackToTheStorePage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).checkActivities(true);
		answerViews(activity, "https", "Browser");
		MarketLauncher.openStore(activity);
		// With only a browser for https, openStore falls back to the store's web page.
		assertEquals(PAGE, shadowOf(activity).getNextStartedActivity().getDataString());

		answerViews(activity, "market", "Store");
		// Once a handler for the market scheme is added, openStore uses the market link for the
		// same package.
		MarketLauncher.openStore(activity);
		assertEquals("market://details?id=" + ID, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private static void answerViews(Activity activity, String scheme, String name) {
		// A component in a separate package, registered as present, with a filter for VIEW,
		// DEFAULT and the given scheme, so an intent of that scheme resolves to it.
		ComponentName component = new ComponentName("com.example.apps", "com.example.apps." + name);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
	}
}
