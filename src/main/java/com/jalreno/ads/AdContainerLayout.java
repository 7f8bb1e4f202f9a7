/*
 * Ties the offerwall to this layout's window attachment. Attaching clears the offerwall's
 * requesting flag and starts its timer. Detaching sets the flag, cancels and clears the timer,
 * applies AdUtils.setVisible to the web view and then drops that reference.
 */
package com.jalreno.ads;

import android.content.Context;
import android.widget.RelativeLayout;

class AdContainerLayout extends RelativeLayout {
    final OfferwallView offerwall;

    public AdContainerLayout(OfferwallView offerwall, Context context) {
        super(context);
        this.offerwall = offerwall;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        offerwall.requesting = false;
        offerwall.startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        offerwall.requesting = true;
        AdUtils.cancelTimer(offerwall.timer);
        offerwall.timer = null;
        super.onDetachedFromWindow();
        AdUtils.setVisible(offerwall.webView, true);
        offerwall.webView = null;
    }
}
