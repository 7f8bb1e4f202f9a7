/*
 * Configures the house ad library, its offerwall colours and a scheduled notification, then
 * randomly picks whether to enable interstitials or preload a video; showVideoOrInterstitial later
 * tries those formats in turn.
 */
package com.jalreno.android.ads;

import android.app.Activity;

import com.badlogic.gdx.math.MathUtils;
import com.jalreno.ads.AdJalrenoSDK;
import com.jalreno.ads.NotificationScheduler;
import com.jalreno.ads.OfferwallAdapter;
import com.jalreno.android.livewallpapers.asteroidbeltlite.R;

public class HouseAds {
	public static void initAds(Activity activity){
		AdJalrenoSDK.initialize(activity, "YOUR_APP_KEY", false);
		AdJalrenoSDK.embedHiddenOfferwall(activity, false);
        OfferwallAdapter.setDescriptionColor("#a0c0ff");
        OfferwallAdapter.setHeaderBackgroundColors("#70a0d0", "#5070c0");
        OfferwallAdapter.setTitleColor("#ffffff");
        OfferwallAdapter.setHandleColor("#70a0f0", "#ffffff");
        NotificationScheduler.setTitle(activity, activity.getString(R.string.adnolesh_notification_title));
        NotificationScheduler.setContentText(activity, activity.getString(R.string.adnolesh_notification_text));
        AdJalrenoSDK.setNotification(12, 25, 1, NotificationScheduler.INTERVAL_2_DAYS, false, R.drawable.notification_icon);
        
        // showSellMyData is true with probability 0.25 and preloadVideo with 0.5, so interstitials
        // are enabled in 12.5% of calls, a video is preloaded in 12.5%, and neither happens in the
        // other 75%.
        boolean showSellMyData = MathUtils.randomBoolean(0.25f);
        boolean preloadVideo = MathUtils.randomBoolean();
		if (showSellMyData) {
	        AdJalrenoSDK.enableInterstitials(preloadVideo ? false : true);
        	if (preloadVideo) {
	        	AdJalrenoSDK.requestVideo();
	        }
		}
	}

	public static boolean showVideoOrInterstitial(Runnable onClose){
		// showInterstitial runs only when showVideo returns false.
		return AdJalrenoSDK.showVideo(onClose) || AdJalrenoSDK.showInterstitial(onClose);
	}
}
