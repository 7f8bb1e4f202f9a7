// Stand-in for the AdColony zone, an ad service that is not rebuilt here.
package com.adcolony.sdk;

public class AdColonyZone {
}
