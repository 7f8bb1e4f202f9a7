// Stand-in for the AdColony SDK entry point, an ad service that is not rebuilt here.
// Configuring succeeds; every interstitial request is answered "not filled".
package com.adcolony.sdk;

import android.app.Activity;

public class a_2 {
	/** Configures the SDK for an app and its zone. */
	public static boolean a(Activity activity, c options, String appId, String zoneId) {
		return true;
	}

	/** Requests an interstitial for a zone: no ad is filled, and the listener is told so. */
	public static boolean a(String zoneId, h listener, b options) {
		listener.a(new n());
		return true;
	}
}
