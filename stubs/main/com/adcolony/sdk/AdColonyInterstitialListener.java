// Stand-in for the AdColony interstitial listener, an ad service that is not rebuilt here.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
	/** An ad was filled. */
	public abstract void onRequestFilled(AdColonyInterstitial ad);

	/** No ad was filled for the zone. */
	public void onRequestNotFilled(AdColonyZone zone) {
	}

	/** The ad opened. */
	public void onOpened(AdColonyInterstitial ad) {
	}

	/** The ad is expiring. */
	public void onExpiring(AdColonyInterstitial ad) {
	}
}
