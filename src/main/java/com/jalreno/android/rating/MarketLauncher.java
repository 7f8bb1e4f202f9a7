/*
 * Opens this app's store page through the market scheme, falling back to the web store page when
 * no activity handles that scheme.
 */
package com.jalreno.android.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketLauncher {
	public static void openStore(Context context){
		String apprater_URI = "market://details?id=" +context.getPackageName();

		Uri uri = Uri.parse(apprater_URI);
		if(uri.getScheme().equals("market")){
			try {

				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

			} catch(ActivityNotFoundException ex) {	
				// Stripping the prefix leaves just the package name from getPackageName.
				String pkgid = apprater_URI.replace("market://details?id=","");
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +pkgid )));
			}
		} else{

			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		
	}
}
