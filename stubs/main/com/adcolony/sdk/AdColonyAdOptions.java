// Stand-in for the AdColony ad options, an ad service that is not rebuilt here.
package com.adcolony.sdk;

public class AdColonyAdOptions {
	/** Sets the user metadata. */
	public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
		// The metadata is dropped; the real options keep it.
		return this;
	}
}
