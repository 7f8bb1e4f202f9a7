// Stand-in for the Google Mobile Ads ad request (AdMob), an ad service that is not rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {
	/** The device id that marks the emulator as a test device. */
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	/** Builds a request. */
	public static class Builder {
		/** Adds a test device; no ad is served either way. */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
