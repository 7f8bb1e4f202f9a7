/*
 * Links the offerwall adapter's refresh timer to its view's window attachment. Attaching starts
 * the timer when an ad is available and ads have not been requested yet. Detaching cancels and
 * clears the timer.
 */
package com.jalreno.ads;

import android.view.View;

class OfferwallAttachListener implements View.OnAttachStateChangeListener {
    final OfferwallAdapter adapter;

    OfferwallAttachListener(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (AdUtils.isAdAvailable() && !adapter.adsRequested) {
            adapter.startRefreshTimer();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        AdUtils.cancelTimer(adapter.refreshTimer);
        adapter.refreshTimer = null;
    }
}
