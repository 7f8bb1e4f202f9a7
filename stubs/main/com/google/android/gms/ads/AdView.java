// Stand-in for the Google Mobile Ads banner view (AdMob), an ad service that is not rebuilt here.
// It never has an ad to show: a load request leaves the view empty, and an empty view takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/** Loads an ad: there is none, so the view stays empty. */
	public void loadAd(AdRequest request) {
	}
}
