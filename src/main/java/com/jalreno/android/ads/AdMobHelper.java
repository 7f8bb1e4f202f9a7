package com.jalreno.android.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.g;

public class AdMobHelper {
	/**
	 * Static and null until loadBanner runs, so showInterstitial does nothing before then. Each
	 * loadBanner call replaces it.
	 */
	private static g interstitial;
	
	public static void showInterstitial() {
		if (interstitial!=null) {
			if(interstitial.a()) 
				interstitial.b();
			else
				interstitial.a(new c_2.a_2().a());
		}
	}
	
	public static void loadBanner(final Activity activity, int layoutID, boolean addBanner, boolean testmode) {
		AdView addView;
		// When addBanner is false, a new AdView is created and appended to the LinearLayout with
		// layoutID. Otherwise layoutID must itself name an AdView.
		if (!addBanner) {
            // BANNER
            addView = new AdView(activity);
            addView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            addView.setAdSize(d_2.a);
            
            ((LinearLayout)activity.findViewById(layoutID)).addView(addView);
            
		} else {
            addView=(AdView)activity.findViewById(layoutID);
		}

        c_2 adRequest;
        if (testmode) {
        	adRequest = new c_2.a_2().b(c_2.a)
                    .b("YOUR_TEST_DEVICE_ID")
                    .a();
        } else {
        	adRequest = new c_2.a_2()
        		  .a();
        }
        addView.a(adRequest);
        
        // INTERSTITIAL
        interstitial = new g(activity);
		interstitial.a("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        // The banner and the interstitial share one request object.
        interstitial.a(adRequest);
	}
}
