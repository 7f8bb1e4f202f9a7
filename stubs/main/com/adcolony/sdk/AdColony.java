// Stand-in for the AdColony SDK entry point, an ad service that is not rebuilt here.
// Configuring succeeds; every interstitial request is answered "not filled".
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
	/** Configures the SDK for an app and its zones. */
	public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
		return true;
	}

	/** Requests an interstitial for a zone: no ad is filled, and the listener is told so. */
	public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
		listener.onRequestNotFilled(new AdColonyZone());
		return true;
	}
}
