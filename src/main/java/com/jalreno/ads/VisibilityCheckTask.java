/*
 * Requests offerwall ads only when the list view is visible, its window has focus and the screen
 * is interactive. At that point it first cancels and clears the refresh timer, so these checks
 * stop after the request.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

class VisibilityCheckTask extends TimerTask {
    final OfferwallAdapter adapter;
    final PowerManager powerManager;

    VisibilityCheckTask(OfferwallAdapter adapter, PowerManager powerManager) {
        super();
        this.adapter = adapter;
        this.powerManager = powerManager;
    }

    @Override
    public void run() {
        if (AdUtils.isViewVisible(adapter.listView)
                && adapter.listView.hasWindowFocus()
                && AdUtils.isScreenInteractive(powerManager)) {
            AdUtils.cancelTimer(adapter.refreshTimer);
            adapter.refreshTimer = null;
            adapter.requestAds();
        }
    }
}
