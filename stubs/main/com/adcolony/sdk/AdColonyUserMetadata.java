// Stand-in for the AdColony user metadata, an ad service that is not rebuilt here.
package com.adcolony.sdk;

public class AdColonyUserMetadata {
}
