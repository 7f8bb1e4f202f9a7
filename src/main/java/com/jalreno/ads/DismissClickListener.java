/*
 * Click listener that starts the video ad on the activity and then removes every child view from
 * the given layout.
 */
package com.jalreno.ads;

import android.view.View;
import android.widget.RelativeLayout;

class DismissClickListener implements View.OnClickListener {
    final AdJalrenoActivity activity;
    final RelativeLayout layout;

    DismissClickListener(AdJalrenoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        activity.playVideoAd();
        layout.removeAllViews();
    }
}
