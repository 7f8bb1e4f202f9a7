// Stand-in for the Google Mobile Ads interstitial (AdMob), an ad service that is not rebuilt here.
// No ad is ever filled: it is never loaded, so showing it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
	public g(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String adUnitId) {
	}

	/** Loads an ad: none is filled. */
	public void a(c_2 request) {
	}

	/** Whether an ad is loaded. */
	public boolean a() {
		return false;
	}

	/** Shows the loaded ad; there never is one. */
	public void b() {
	}
}
