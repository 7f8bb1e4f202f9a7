// Stand-in for the AdColony ad options, an ad service that is not rebuilt here.
package com.adcolony.sdk;

public class b {
	/** Sets the user metadata. */
	public b a(m metadata) {
		return this;
	}
}
