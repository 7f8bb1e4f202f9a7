// Stand-in for the Google Mobile Ads ad size (AdMob), an ad service that is not rebuilt here.
package com.google.android.gms.ads;

public class d_2 {
	/** The standard banner. */
	public static final d_2 a = new d_2();
}
