/*
 * Starts SetWallpaperActivity with a chosen set of wallpaper pickers and checks which picker
 * intent it sends. Before each activity is built, LauncherStart.offerPickers sets which of the
 * change, chooser and nook pickers answer.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.jalreno.android.livewallpapers.libgdx.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {

	@Test
	public void firstIntentNamesThisWallpaperService() {
		LauncherStart.offerPickers("change,chooser,nook");
		Activity activity = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();

		Intent started = shadowOf(activity).getNextStartedActivity();
		// The direct change screen comes first and names this app's WallpaperService as the
		// component. The activity then finishes.
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", started.getAction());
		assertEquals(new ComponentName(activity, WallpaperService.class),
				started.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fallsBackToTheChooser() {
		LauncherStart.offerPickers("chooser");
		Activity activity = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
		// With only the chooser answering, the activity falls back to the live wallpaper chooser.
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void showsTheToastWhenNoPickerAnswers() {
		LauncherStart.offerPickers("");
		Activity activity = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
		// With no picker answering, nothing starts, a toast says so, and the activity stays open.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Could not run wallpaper picker", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
