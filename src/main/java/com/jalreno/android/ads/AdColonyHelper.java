package com.jalreno.android.ads;

import android.app.Activity;
import android.util.Log;

import com.adcolony.sdk.g;
import com.adcolony.sdk.h;
import com.adcolony.sdk.m;
import com.adcolony.sdk.n;

public class AdColonyHelper {
	private final String appId = "YOUR_ADCOLONY_APP_ID";
	private final String zoneId = "YOUR_ADCOLONY_ZONE_ID";
	private final String logTag = "AdColony";
	private com.adcolony.sdk.b adRequest;
	private g ad;
	private h listener;
	
	/**
	 * The listener is built here, so loadAd works only after construction. Its d(g) callback
	 * requests the same zone again with the same adRequest.
	 */
	public AdColonyHelper(Activity activity){
		com.adcolony.sdk.a_2.a(activity, new com.adcolony.sdk.c(),appId , zoneId );
		m options=new m();
		adRequest = new com.adcolony.sdk.b().a(options);
		listener=new h() {
            @Override
            public void a(g ad) {
                // Ad passed back in request filled callback, ad can now be shown
                AdColonyHelper.this.ad = ad;
                Log.d(logTag,"onRequestFilled");
            }
            @Override
            public void a(n zone) {
                Log.d(logTag,"onRequestNotFilled");
            }
            @Override
            public void b(g ad) {
                Log.d(logTag,"onOpened");
            }
            @Override
            public void d(g ad) {
                // Request a new ad if ad is expiring
                com.adcolony.sdk.a_2.a(zoneId, this, adRequest);
                Log.d(logTag,"onExpiring");
            }
        };
	}
	
	/**
	 * Returns true only when an ad is held. ad is not cleared after ad.a(), so repeated calls act
	 * on the same object.
	 */
	public boolean showAd(){
		boolean x = false;
        if (ad != null) {
        	ad.a();
        	x = true;
        }
        return x;
	}
	
	public void loadAd(){
		// Requests only when no ad is held or ad.d() returns true.
		if(ad == null || ad.d()) com.adcolony.sdk.a_2.a(zoneId, listener, adRequest);
	}
}
