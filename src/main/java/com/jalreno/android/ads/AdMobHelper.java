/*
 * Loads a banner into a given layout and an interstitial kept in a static field, which
 * showInterstitial reads, so loadBanner must run first.
 */
package com.jalreno.android.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobHelper {
	private static InterstitialAd interstitial;
	
	public static void showInterstitial() {
		// Before any loadBanner call this does nothing; an ad that is not ready gets a new request
		// without test devices instead of being shown.
		if (interstitial!=null) {
			if(interstitial.isLoaded()) 
				interstitial.show();
			else
				interstitial.loadAd(new AdRequest.Builder().build());
		}
	}
	
	public static void loadBanner(final Activity activity, int layoutID, boolean addBanner, boolean testmode) {
		AdView addView;
		// False builds a new banner and appends it to the view with layoutID, which must be a
		// LinearLayout; true expects that view to be a banner already.
		if (!addBanner) {
            // BANNER
            addView = new AdView(activity);
            addView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            addView.setAdSize(AdSize.BANNER);
            
            ((LinearLayout)activity.findViewById(layoutID)).addView(addView);
            
		} else {
            addView=(AdView)activity.findViewById(layoutID);
		}

        AdRequest adRequest;
        if (testmode) {
        	adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
        } else {
        	adRequest = new AdRequest.Builder()
        		  .build();
        }
        addView.loadAd(adRequest);
        
        // INTERSTITIAL
        interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitial.loadAd(adRequest);
	}
}
