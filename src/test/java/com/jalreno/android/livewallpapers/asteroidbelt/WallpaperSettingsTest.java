/*
 * Robolectric tests of the WallpaperSettings preference screen, each built fresh by open(): which
 * preferences start enabled, what picking camera modes does, how AppRater counts launches, and how
 * leaving behaves with ads off or on. Every test gets its own ad server from startAdServer, so the
 * ad calls the screen makes while it is set up have a server to reach, and stopAdServer stops it
 * afterwards. The MathUtils.random seeds decide whether ads are enabled: seed 3 leaves them off
 * and seed 5 turns them on, as the assertions on adsEnabled check. pick and leave run the main
 * looper after each step, so dialogs, toasts and finishing have happened by the time the test
 * looks.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import static com.jalreno.ads.AdJalrenoSDKTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListAdapter;

import adserver.AdServer;
import com.badlogic.gdx.math.MathUtils;
import com.jalreno.ads.AdJalrenoActivity;
import com.jalreno.ads.AdJalrenoSDKTest;
import com.jalreno.android.livewallpapers.asteroidbeltlite.R;
import com.jalreno.android.rating.AppRater;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
	/**
	 * Every key the tests look up or store carries the wallpaper's key prefix; only the share
	 * button's key is used without it.
	 */
	private static final String P = AsteroidBeltWallpaper.keyPrefix;
	/**
	 * The six slider keys are expected disabled when the screen opens, and every key in OTHERS is
	 * expected enabled; a key added to prefs must go in one list or the other to be checked.
	 */
	private static final String[] SLIDERS = {"starSize", "dustParticleCount", "asteroidCount", "minAsteroidSize", "maxAsteroidSize", "rotationalSpeed"};
	private static final String[] OTHERS = {"cameraMode", "sensors", "background", "backgroundRotationAngle", "dust", "dustRenderMode",
			"dustDensity", "grainEffect", "shine", "hyperSpeedMode", "shadows", "godRays", "lensFlare", "fps", "showFPS"};
	/**
	 * Kept per test so that stopAdServer can stop the same server startAdServer started.
	 */
	private AdServer server;

	@Before
	public void startAdServer() throws Exception {
		server = AdJalrenoSDKTest.startAdServer();
	}

	@After
	public void stopAdServer() {
		server.stop();
	}

	@Test
	public void opensWithEveryPreferenceInPlaceAndTheSixSlidersDisabled() {
		WallpaperSettings settings = open();
		for (String key : SLIDERS) {
			assertFalse(key, settings.findPreference(P + key).isEnabled());
		}
		for (String key : OTHERS) {
			assertTrue(key, settings.findPreference(P + key).isEnabled());
		}
		assertNotNull(settings.findPreference("com_jalreno_android_social_shareButton"));
		// The list view must sit directly inside the layout whose id is parentView.
		assertEquals(R.id.parentView, ((View)settings.getListView().getParent()).getId());
		// By the end of setup the first-run flag is already cleared.
		assertFalse(WallpaperSettings.FirstRunPrefs.getRunningForTheFirstTime(settings));
	}

	@Test
	public void cameraModeOneShowsTheHintTwiceAndTwoShowsNone() {
		WallpaperSettings settings = open();
		// Picking mode 1 posts the orbital camera hint as two toasts; the latest toast's text must
		// be that hint.
		pick(settings, "cameraMode", "1");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(settings.getString(R.string.cameraModeNotification_orbitalCamera_info), ShadowToast.getTextOfLatestToast());
		// Picking mode 2 adds no toast, so the count stays at 2, and the choice is written to the
		// default shared preferences.
		pick(settings, "cameraMode", "2");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(settings).getString(P + "cameraMode", null));
	}

	@Test
	public void raterShowsAtTheEighthLaunchOnceTwoDaysHavePassedUntilOkIsPressed() {
		WallpaperSettings settings = open();
		// open() counts as launch 1, as the loop's numbering has it, so these seven calls reach
		// launch 8; each returns true because no dialog is shown while the first-launch date is
		// still recent.
		for (int launch = 2; launch <= 8; launch++) {
			assertTrue(AppRater.maybeShowRater(settings));
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		long firstLaunch = prefs.getLong(P + "apprater_date_firstlaunch", 0);
		// Moves the stored first launch two days into the past, so the next call meets both
		// conditions.
		prefs.edit().putLong(P + "apprater_date_firstlaunch", firstLaunch - Duration.ofDays(2).toMillis()).commit();
		assertNull(ShadowDialog.getLatestDialog());
		// The ninth call shows the dialog and returns false; Cancel closes it and starts the count
		// again.
		assertFalse(AppRater.maybeShowRater(settings));
		raterDialog().findViewById(R.id.rater_cancel).performClick();

		// After Cancel it again takes seven calls that return true, and the eighth shows the
		// dialog.
		for (int launch = 1; launch < 8; launch++) {
			assertTrue(AppRater.maybeShowRater(settings));
		}
		assertFalse(AppRater.maybeShowRater(settings));
		// OK starts a view of the store page for this package. After that, eight more launches
		// never bring the dialog back.
		raterDialog().findViewById(R.id.rater_ok).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(),
				shadowOf(settings).getNextStartedActivity().getDataString());
		for (int launch = 1; launch <= 8; launch++) {
			assertTrue(AppRater.maybeShowRater(settings));
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingWithAdsDisabledFinishesAtOnce() {
		// With this seed adsEnabled ends up false, so leaving finishes straight away with the
		// fade-in enter animation.
		MathUtils.random.setSeed(3);
		WallpaperSettings settings = open();
		assertFalse(settings.adsEnabled);
		leave(settings);
		assertTrue(settings.isFinishing());
		assertEquals(android.R.anim.fade_in, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void leavingWithTheHouseInterstitialLoadedShowsItAndClosingItFinishes() throws Exception {
		// With this seed ads are enabled, and leaving starts the ad activity instead of finishing.
		MathUtils.random.setSeed(5);
		WallpaperSettings settings;
		// Holding the server keeps the init answer back until the screen's early ad calls wait for it.
		synchronized (server) {
			settings = open();
		}
		assertTrue(settings.adsEnabled);
		// Leaving only shows the interstitial once it has been requested, so the test waits up to
		// ten seconds for that request to reach the server.
		await(() -> server.requests.stream().anyMatch(request -> request.startsWith("GET interstitial/request")));
		leave(settings);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(AdJalrenoActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(settings.isFinishing());

		// The ad activity is built from the intent the settings screen started. Its close button
		// is found by its multiplication-sign label, and only closing it and destroying the
		// activity lets the settings screen finish.
		ActivityController<AdJalrenoActivity> ad = Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup();
		ArrayList<View> closeButtons = new ArrayList<View>();
		ad.get().getWindow().getDecorView().findViewsWithText(closeButtons, "\u00d7", View.FIND_VIEWS_WITH_TEXT);
		closeButtons.get(0).performClick();
		ad.pause().stop().destroy();
		assertTrue(settings.isFinishing());
	}

	/** Back as on a device: the screen is not its task's root, so Back ends in finishAfterTransition. */
	private static void leave(WallpaperSettings settings) {
		settings.finishAfterTransition();
		// Runs the work finishAfterTransition posted, so isFinishing and the started activities
		// can be read afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WallpaperSettings open() {
		// setup() takes the activity through create, start and resume, so its preferences and any
		// ad calls made on opening are in place.
		return Robolectric.buildActivity(WallpaperSettings.class).setup().get();
	}

	private static AlertDialog raterDialog() {
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		// Fails the test unless the latest dialog is still showing, so a rater dialog that was
		// never shown cannot be clicked by mistake.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Opens the list preference's dialog from its row and picks the entry with the value given. */
	private static void pick(WallpaperSettings settings, String key, String value) {
		ListPreference preference = (ListPreference)settings.findPreference(P + key);
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		// Clicks the preference's own row in the screen's list, which opens its dialog the way a
		// touch on a device would.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == preference) {
				settings.getListView().performItemClick(null, i, 0);
			}
		}
		// Lets the dialog show before its list is used.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog)preference.getDialog()).getListView().performItemClick(null, preference.findIndexOfValue(value), 0);
		// Runs the change that was posted, so listeners such as the camera-mode toasts have fired
		// when pick returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
