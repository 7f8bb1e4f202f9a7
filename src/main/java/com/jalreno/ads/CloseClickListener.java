/*
 * Click listener that closes the ad activity by calling finish on it.
 */
package com.jalreno.ads;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AdJalrenoActivity activity;

    CloseClickListener(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
