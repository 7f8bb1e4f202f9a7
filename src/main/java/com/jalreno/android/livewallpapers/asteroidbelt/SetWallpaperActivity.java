/*
 * Opens the system's live wallpaper picker, then closes itself without showing any UI. It first
 * asks to preview this app's WallpaperService directly. If no activity handles that, it falls back
 * to the generic chooser and then to a vendor action. When all three fail it shows a toast and
 * stays open.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalreno.android.livewallpapers.libgdx.WallpaperService;

public class SetWallpaperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pickWallpaper();
	}
	
	private void pickWallpaper()
	{
		Intent intent = new Intent();
		try {
		  // The component in the extra preselects this wallpaper in the picker.
		  final ComponentName cn = new ComponentName(this, WallpaperService.class);
		  intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
		  intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", cn);
		  launchIntent(intent);
		} catch (ActivityNotFoundException e1) {
			// No live wallpapers, go for the chooser.
			try {
				launchIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
			} catch (ActivityNotFoundException e2) {
				// Fall back to the Nook wallpaper picker.
				try {
					Intent i = new Intent();
					i.setAction("com.bn.nook.CHANGE_WALLPAPER");
					launchIntent(i);
				} catch (ActivityNotFoundException e3) {
					Toast.makeText(this, "Could not run wallpaper picker", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	private void launchIntent(Intent i){
		// If startActivity throws ActivityNotFoundException, finish is skipped and the caller's
		// catch tries the next intent.
		this.startActivity(i);
		finish();
	}
}
