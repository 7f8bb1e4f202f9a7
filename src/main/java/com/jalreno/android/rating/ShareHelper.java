/*
 * Builds a plain-text send intent that holds the app's store link and lets the user pick the app
 * that receives it.
 */
package com.jalreno.android.rating;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {
	/**
	 * Offers the app's store page as plain text to any app that can send it.
	 */
	public static void share(Activity activity){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		// The chooser asks every time instead of going to a remembered default app.
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
