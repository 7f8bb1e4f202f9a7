// Stand-in for the Google Mobile Ads ad size (AdMob), an ad service that is not rebuilt here.
package com.google.android.gms.ads;

/**
 * BANNER carries no size here, where the real one is 320 by 50 dp.
 */
public class AdSize {
	/** The standard banner. */
	public static final AdSize BANNER = new AdSize();
}
