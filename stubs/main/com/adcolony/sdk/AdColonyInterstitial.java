// Stand-in for the AdColony interstitial, an ad service that is not rebuilt here. The stand-in
// SDK never fills one, so no instance of it is ever handed out.
package com.adcolony.sdk;

public class AdColonyInterstitial {
	/** Shows the ad. */
	public boolean show() {
		return false;
	}

	/** Whether the ad has expired. */
	public boolean isExpired() {
		return true;
	}
}
