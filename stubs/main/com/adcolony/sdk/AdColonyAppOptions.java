// Stand-in for the AdColony app options, an ad service that is not rebuilt here.
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
