/*
 * Runnable that fades a layout in: AdUtils.animateValue produces the values, and FadeInCallback
 * writes each one to the layout's alpha.
 */
package com.jalreno.ads;

import android.widget.RelativeLayout;

class FadeInRunnable implements Runnable {
    final AdJalrenoActivity activity;
    final RelativeLayout layout;

    FadeInRunnable(AdJalrenoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        // Animate the alpha from 0 to 1 over 1000 ms
        AdUtils.animateValue(false, 0f, 1f, 1000, null, null, new FadeInCallback(this));
    }
}
