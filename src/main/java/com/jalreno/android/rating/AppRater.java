/*
 * Decides on each call whether to show a rating dialog, keeping a launch counter, a first-launch
 * time and an enabled flag in default shared preferences under keys with a common prefix; the
 * dialog's OK button clears that flag so later calls stop counting.
 */
package com.jalreno.android.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jalreno.android.livewallpapers.asteroidbelt.AsteroidBeltWallpaper;
import com.jalreno.android.livewallpapers.asteroidbeltlite.R;

public class AppRater {
	public static boolean maybeShowRater(Activity activity) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		boolean maybe = true;
		// The flag defaults to true; once it is false, nothing is read or written and the method
		// returns true.
		if(prefs.getBoolean(AsteroidBeltWallpaper.keyPrefix+"apprater", true)){
            SharedPreferences.Editor editor = prefs.edit();

            long launch_count = prefs.getLong(AsteroidBeltWallpaper.keyPrefix+"apprater_launch_count", 0);
            launch_count++;
            editor.putLong(AsteroidBeltWallpaper.keyPrefix+"apprater_launch_count", launch_count);

            Long date_firstLaunch = prefs.getLong(AsteroidBeltWallpaper.keyPrefix+"apprater_date_firstlaunch", 0);
            // Zero means unset, so the first call stores the current time.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong(AsteroidBeltWallpaper.keyPrefix+"apprater_date_firstlaunch",date_firstLaunch);
            }
            boolean showDialog = false;
            // Wait for at least 8 launches and 2 days before opening
            if (launch_count >= 8) {
                // Two days are 172,800,000 ms; if the eighth call comes on day one, nothing shows
                // and the count keeps rising until the first call after the two-day mark.
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (2L * 24L * 60L * 60L * 1000L)) {
                	showDialog = true;
                	showRaterDialog(activity);
                	// The date is never reset, so the dialog comes back after eight more calls
                	// unless OK was pressed; commit writes at once, while apply below writes in
                	// the background.
                	editor.putLong(AsteroidBeltWallpaper.keyPrefix+"apprater_launch_count", 0);
                	editor.commit();
                	maybe = false;
                }
            }
            if(!showDialog) editor.apply();
		}
		
		// Returns false only when the dialog was shown in this call.
		return maybe;
	}
	
	public static void showRaterDialog(final Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialog = inflater.inflate(R.layout.app_rater_dialog, null);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(dialog);
		final AlertDialog alert_dialog;

        alert_dialog = builder.create();
        
        Button btn_cancel = (Button) dialog.findViewById(R.id.rater_cancel);
		// Cancel only dismisses, leaving the flag set, so counting goes on.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert_dialog.dismiss();
			}
		});
        Button btn_ok = (Button) dialog.findViewById(R.id.rater_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+activity.getPackageName()));
                activity.startActivity(intent);
				// Clearing the flag stops maybeShowRater from ever showing the dialog again.
				PreferenceManager.getDefaultSharedPreferences(activity)
				.edit().putBoolean(AsteroidBeltWallpaper.keyPrefix+"apprater", false).commit();

				alert_dialog.dismiss();
				}
		});
		alert_dialog.show();
	}
}
