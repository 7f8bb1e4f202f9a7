// Stand-in for the Google Mobile Ads ad request (AdMob), an ad service that is not rebuilt here.
package com.google.android.gms.ads;

public class c_2 {
	/** The device id that marks the emulator as a test device. */
	public static final String a = "EMULATOR";

	/** Builds a request. */
	public static class a_2 {
		/** Adds a test device; no ad is served either way. */
		public a_2 b(String deviceId) {
			return this;
		}

		public c_2 a() {
			return new c_2();
		}
	}
}
