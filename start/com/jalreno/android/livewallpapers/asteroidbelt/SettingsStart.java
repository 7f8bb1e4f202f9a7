/*
 * Drives the settings screen end to end. It starts the ad server from a JSON file, seeds the
 * rater's counters, opens WallpaperSettings, waits for interstitials and prints every row. It then
 * runs each -Dactions step and reports what changed. report() is the shared diff point: it drains
 * started intents, prints only the toasts and dialogs past its counters, and compares preferences
 * against the snapshot in stored. It must therefore run after every action. A started
 * AdJalrenoActivity is built into ad, which close() later uses and clears.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import adserver.AdServer;
import com.badlogic.gdx.math.MathUtils;
import com.jalreno.ads.AdJalrenoActivity;
import com.jalreno.ads.AdJalrenoSDK;
import com.jalreno.ads.AdsStart;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the settings screen, WallpaperSettings, on the stand-in ad server, prints its preference list
 * and plays the user's part. Inputs: -Dactions=a,b,... with click:KEY (taps the row), set:KEY=VALUE
 * (picks the entry in a list's dialog, ticks or unticks a box, drags a slider), button:ID (taps the
 * button with that id in the dialog or the screen, such as rater_ok, rater_cancel, purchaseButton),
 * wait:MS (the screen stays open that long, the main looper running), back (as on a device, where the
 * wallpaper picker's task holds the screen: finishAfterTransition, then finish) and close (taps the
 * shown ad's close button; the system then destroys the ad); -Dlaunches=N earlier launches counted by
 * the rater, the first -Ddays=D days ago; -Dseed=N seeds the random numbers that decide the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStart {
	/**
	 * Preference keys carry this prefix; find() accepts keys with or without it.
	 */
	static final String P = AsteroidBeltWallpaper.keyPrefix;
	WallpaperSettings settings;
	SharedPreferences prefs;
	/**
	 * Preferences as last reported; report() prints only the entries whose values differ from this
	 * snapshot.
	 */
	Map<String, ?> stored = new HashMap<String, Object>();
	/**
	 * How many of the shown toasts and dialogs have already been printed, so that report() prints
	 * each one once.
	 */
	int toasts, dialogs;
	/**
	 * Controller for the ad activity started from the screen, or null when none is shown or it was
	 * closed.
	 */
	ActivityController<AdJalrenoActivity> ad;

	@Test
	public void start() throws Exception {
		AdServer server = new AdServer(AdServer.readData("stubs/adserver/adserver.json"));
		// Port 0 asks for any free port. The URL returned is stored as ads.baseUrl before the
		// screen is built.
		System.setProperty("ads.baseUrl", server.start(0));
		// Seeding the shared generator before the screen opens makes every later draw repeat from
		// run to run.
		if (System.getProperty("seed") != null) MathUtils.random.setSeed(Long.getLong("seed"));
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		int launches = Integer.getInteger("launches", 0);
		// Both rater values are written only when launches is positive. The first-launch time is
		// now minus days times 86,400,000 ms, so -Ddays=3 puts it 259,200,000 ms back.
		if (launches > 0) prefs.edit().putLong(P + "apprater_launch_count", launches)
				.putLong(P + "apprater_date_firstlaunch", System.currentTimeMillis() - Long.getLong("days", 0) * 86400000L).commit();

		settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		// Polls up to 400 times at 25 ms, about 10 s, and idles the main looper each time so work
		// posted by ad loading runs. It stops early once interstitials are available; otherwise it
		// carries on without them.
		for (int i = 0; i < 400 && !AdJalrenoSDK.areInterstitialsAvailable(); i++) {
			idle();
			Thread.sleep(25);
		}
		System.out.println("opened; ads enabled: " + settings.adsEnabled);
		// The root adapter flattens the screen, so categories and their rows come in display
		// order.
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Preference row = (Preference)rows.getItem(i);
			// Categories print as headers. Other rows print their key (or class name when
			// keyless), title, stored value (null if never stored) and enabled state.
			if (row instanceof PreferenceCategory) System.out.println("[" + row.getTitle() + "]");
			else System.out.println("  " + (row.getKey() != null ? row.getKey() : row.getClass().getSimpleName()) + " | " + row.getTitle() + " | " + prefs.getAll().get(row.getKey())
					+ " | " + (row.isEnabled() ? "enabled" : "disabled"));
		}
		// The snapshot is taken just before the first report(), so that report prints no stored
		// lines but still shows the intents, toasts and dialogs produced by opening the screen.
		stored = new HashMap<String, Object>(prefs.getAll());
		report();
		for (String action : System.getProperty("actions", "").split(",")) {
			if (action.isEmpty()) continue;
			System.out.println("> " + action);
			// Splitting on both ':' and '=' turns set:volume=3 into [set, volume, 3], so parts[2]
			// is the value.
			String[] parts = action.split("[:=]");
			if (parts[0].equals("back")) settings.finishAfterTransition();
			else if (parts[0].equals("wait")) waitFor(Integer.parseInt(parts[1]));
			else if (parts[0].equals("close")) close();
			else if (parts[0].equals("click")) click(find(parts[1]));
			else if (parts[0].equals("set")) set(find(parts[1]), parts[2]);
			else if (parts[0].equals("button")) button(parts[1]);
			else System.out.println("unknown action: " + action);
			// Idling after each action runs posted work, such as dialog dismissals, before
			// report() reads the results.
			idle();
			report();
		}
		server.stop();
	}

	/** Lets the screen stay open, the main looper's clock keeping pace with the time slept. */
	static void waitFor(int ms) throws InterruptedException {
		// Runs in 25 ms slices, so ms is rounded up: wait:60 runs three slices, 75 ms. Sleeping
		// for real alongside the looper's clock gives work on other threads the same time to
		// progress.
		for (int waited = 0; waited < ms; waited += 25) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
	}

	/** Taps the shown ad's close button, as the ads start does. */
	void close() throws Exception {
		if (ad == null) {
			System.out.println("no ad shown");
			return;
		}
		// Runs the ad's own close path. Clearing ad makes a second close print "no ad shown".
		AdsStart.tapOrClose(ad, null, "close");
		ad = null;
	}

	/** The key as listed, or without the wallpaper's prefix. */
	Preference find(String key) {
		// A key found as given wins. Otherwise P + key is tried, so click:foo reaches P + "foo"
		// when no key foo exists. The result is null if neither exists.
		return settings.findPreference(key) != null ? settings.findPreference(key) : settings.findPreference(P + key);
	}

	/** Taps the preference's row in the screen's list. */
	void click(Preference preference) {
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are matched by identity to find their position. performItemClick then runs the
			// screen's item-click handling as a tap would. A preference that is not in the root
			// list, or is null, gets no click.
			if (rows.getItem(i) == preference) settings.getListView().performItemClick(null, i, 0);
		}
		idle();
	}

	/**
	 * Changes a value through the screen rather than writing preferences directly, so the
	 * preference's own change handling runs. A disabled row is left as it is, as on a device.
	 */
	void set(Preference preference, String value) {
		if (!preference.isEnabled()) {
			System.out.println("disabled: nothing happens");
		} else if (preference instanceof ListPreference) {
			// The click opens the list's dialog first, so getDialog() returns it when the entry is
			// picked by the position of the value.
			click(preference);
			ListPreference list = (ListPreference)preference;
			((AlertDialog)list.getDialog()).getListView().performItemClick(null, list.findIndexOfValue(value), 0);
		} else if (preference instanceof TwoStatePreference) {
			// Clicks only when the state differs, so set:KEY=true on a ticked box leaves it
			// ticked. parseBoolean reads anything but "true" as false.
			if (((TwoStatePreference)preference).isChecked() != Boolean.parseBoolean(value)) click(preference);
		} else if (preference instanceof SeekBar.OnSeekBarChangeListener) {
			ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				if (rows.getItem(i) != preference) continue;
				SeekBar bar = (SeekBar)rows.getView(i, null, settings.getListView()).findViewById(android.R.id.progress);
				((SeekBar.OnSeekBarChangeListener)preference).onProgressChanged(bar, Integer.parseInt(value), true);
			}
		}
	}

	void button(String name) {
		int id = settings.getResources().getIdentifier(name, "id", settings.getPackageName());
		// The latest dialog is searched first, and only while it is still showing. After that, the
		// screen's laid-out rows are searched.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View button = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (button == null) button = findIn(settings.getListView(), id);
		if (button == null) System.out.println("no button " + name);
		else button.performClick();
	}

	/** Finds a view in the list's rows, as they are laid out now. */
	static View findIn(ViewGroup list, int id) {
		// Only rows currently attached to the list are searched, so a button in a row scrolled out
		// of view is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			View found = list.getChildAt(i).findViewById(id);
			if (found != null) return found;
		}
		return null;
	}

	/** Prints what followed: started intents, toasts, dialogs, stored values and whether the screen finished. */
	void report() {
		// Drains every intent started since the last report, in order.
		for (Intent intent; (intent = shadowOf(settings).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + describe(intent));
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AdJalrenoActivity.class.getName())) {
				// The device's player is given a 15 s video for whatever file it opens.
				ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
				// setup() brings the ad activity to resumed, so close() can later tap its close
				// button.
				ad = Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup();
				System.out.println("ad shown: type " + intent.getIntExtra("type", 0));
			}
		}
		List<Toast> shown = shadowOf(settings.getApplication()).getShownToasts();
		// Starts from the counter, so each toast prints once across reports.
		for (; toasts < shown.size(); toasts++) {
			System.out.println("toast: " + ((TextView)shown.get(toasts).getView().findViewById(android.R.id.message)).getText());
		}
		List<Dialog> opened = ShadowDialog.getShownDialogs();
		for (; dialogs < opened.size(); dialogs++) {
			Dialog dialog = opened.get(dialogs);
			StringBuilder text = new StringBuilder();
			// Walking the decor view collects the title, message, buttons and list items alike.
			texts(dialog.getWindow().getDecorView(), text);
			System.out.println("dialog: " + text);
		}
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// Only the current entries are walked, so removed keys are not printed. Values are
			// compared with equals.
			if (!entry.getValue().equals(stored.get(entry.getKey()))) System.out.println("stored: " + entry.getKey() + " = " + entry.getValue());
		}
		// Re-snapshots so the next report shows only later changes.
		stored = new HashMap<String, Object>(prefs.getAll());
		System.out.println("finished: " + settings.isFinishing());
	}

	static String describe(Intent intent) {
		// An intent that wraps another in EXTRA_INTENT is described recursively, as action [inner
		// description].
		Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
				+ (intent.getComponent() != null ? " " + intent.getComponent().getClassName() : "")
				+ (intent.hasExtra(Intent.EXTRA_TEXT) ? " text " + intent.getStringExtra(Intent.EXTRA_TEXT) : "")
				+ (inner != null ? " [" + describe(inner) + "]" : "");
	}

	/** Collects the texts a dialog shows, its list rows included. */
	static void texts(View view, StringBuilder text) {
		// Empty TextViews are skipped so blank views add nothing.
		if (view instanceof TextView && ((TextView)view).getText().length() > 0) text.append("\"").append(((TextView)view).getText()).append("\" ");
		// A ListView's rows are built from its adapter rather than read as children, so items
		// outside the laid-out area are included too.
		if (view instanceof ListView) {
			ListAdapter items = ((ListView)view).getAdapter();
			for (int i = 0; i < items.getCount(); i++) texts(items.getView(i, null, (ViewGroup)view), text);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) texts(((ViewGroup)view).getChildAt(i), text);
		}
	}

	static void idle() {
		// Runs all main-looper work due now without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
