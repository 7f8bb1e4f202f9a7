/*
 * Loads R.xml.prefs into a bare PreferenceActivity, so the list preferences can be tested without
 * the rest of the settings screen. One test opens the background dialog and checks each row's
 * picture, text and checked state against the stored value. The other checks that
 * ExtListPreference puts the selected entry into its summary in a colour that depends on whether
 * it is enabled. click opens a preference's dialog by clicking its row in the screen's root
 * adapter.
 */
package com.jalreno.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalreno.android.livewallpapers.asteroidbelt.AsteroidBeltWallpaper;
import com.jalreno.android.livewallpapers.asteroidbeltlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListPreferencesTest {
	private static final String P = AsteroidBeltWallpaper.keyPrefix;

	/** Holds the settings screen's preferences as the settings activity loads them. */
	public static class Settings extends PreferenceActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.prefs);
		}
	}

	@Test
	public void backgroundDialogShowsEachPictureAndChecksTheStoredValue() {
		// Stored before the activity is built so that the dialog reads it; value "3" must check
		// row 3 and no other.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(P + "background", "3").commit();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		click(settings, P + "background");

		ListView list = ((AlertDialog)ShadowDialog.getLatestDialog()).getListView();
		String[] entries = settings.getResources().getStringArray(R.array.background_entries);
		// One row per entry in R.array.background_entries.
		assertEquals(entries.length, list.getAdapter().getCount());
		for (int i = 0; i < entries.length; i++) {
			// Passing no view to reuse makes the adapter build every row fresh.
			View row = list.getAdapter().getView(i, null, list);
			// Each row's image must hold a bitmap, so a missing picture fails here instead of
			// showing an empty row.
			assertNotNull(((BitmapDrawable)((ImageView)row.findViewById(R.id.image)).getDrawable()).getBitmap());
			CheckedTextView check = (CheckedTextView)row.findViewById(R.id.check);
			assertEquals(entries[i], check.getText().toString());
			assertEquals(i == 3, check.isChecked());
		}
	}

	@Test
	public void listSummaryShowsTheSelectedEntryGreyWhenDisabled() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ExtListPreference cameraMode = (ExtListPreference)settings.findPreference(P + "cameraMode");
		// The summary is the description, two line breaks and the selected entry in a font tag.
		// With nothing stored, that entry is Orbital camera.
		String summary = "How the camera moves round the belt.<br/><br/><font color=";
		assertEquals(summary + "#7fafff>Orbital camera</font>", cameraMode.getSummary());
		cameraMode.setEnabled(false);
		// Disabling the preference changes only the font colour, from #7fafff to #555555.
		assertEquals(summary + "#555555>Orbital camera</font>", cameraMode.getSummary());
	}

	private static void click(PreferenceActivity activity, String key) {
		// Finds the row of the preference with that key in the screen's root adapter and clicks it
		// on the PreferenceScreen, which opens the preference's dialog as a tap would.
		PreferenceScreen screen = activity.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == activity.findPreference(key)) {
				screen.onItemClick(null, null, i, 0);
			}
		}
	}
}
