// Stand-in for the Google Mobile Ads interstitial (AdMob), an ad service that is not rebuilt here.
// No ad is ever filled: it is never loaded, so showing it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	/** Sets the ad unit id. */
	public void setAdUnitId(String adUnitId) {
	}

	/** Loads an ad: none is filled. */
	public void loadAd(AdRequest request) {
	}

	/** Whether an ad is loaded. */
	public boolean isLoaded() {
		return false;
	}

	/** Shows the loaded ad; there never is one. */
	public void show() {
	}
}
