package com.jalreno.android.ads;

import android.app.Activity;
import android.util.Log;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;

public class AdColonyHelper {
	private final String appId = "YOUR_ADCOLONY_APP_ID";
	private final String zoneId = "YOUR_ADCOLONY_ZONE_ID";
	private final String logTag = "AdColony";
	private com.adcolony.sdk.AdColonyAdOptions adRequest;
	private AdColonyInterstitial ad;
	private AdColonyInterstitialListener listener;
	
	/**
	 * The listener is built here, so loadAd works only after construction. Its onExpiring callback
	 * requests the same zone again with the same adRequest.
	 */
	public AdColonyHelper(Activity activity){
		com.adcolony.sdk.AdColony.configure(activity, new com.adcolony.sdk.AdColonyAppOptions(),appId , zoneId );
		AdColonyUserMetadata options=new AdColonyUserMetadata();
		adRequest = new com.adcolony.sdk.AdColonyAdOptions().setUserMetadata(options);
		listener=new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Ad passed back in request filled callback, ad can now be shown
                AdColonyHelper.this.ad = ad;
                Log.d(logTag,"onRequestFilled");
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(logTag,"onRequestNotFilled");
            }
            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(logTag,"onOpened");
            }
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Request a new ad if ad is expiring
                com.adcolony.sdk.AdColony.requestInterstitial(zoneId, this, adRequest);
                Log.d(logTag,"onExpiring");
            }
        };
	}
	
	/**
	 * Returns true only when an ad is held. ad is not cleared after ad.show(), so repeated calls act
	 * on the same object.
	 */
	public boolean showAd(){
		boolean x = false;
        if (ad != null) {
        	ad.show();
        	x = true;
        }
        return x;
	}
	
	public void loadAd(){
		// Requests only when no ad is held or ad.isExpired() returns true.
		if(ad == null || ad.isExpired()) com.adcolony.sdk.AdColony.requestInterstitial(zoneId, listener, adRequest);
	}
}
