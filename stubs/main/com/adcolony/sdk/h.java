// Stand-in for the AdColony interstitial listener, an ad service that is not rebuilt here.
package com.adcolony.sdk;

public interface h {
	/** An ad was filled. */
	void a(g ad);

	/** No ad was filled for the zone. */
	void a(n zone);

	/** The ad opened. */
	void b(g ad);

	/** The ad is expiring. */
	void d(g ad);
}
