/*
 * Runnable that closes the ad activity by calling finish when it runs.
 */
package com.jalreno.ads;

class FinishRunnable implements Runnable {
    final AdJalrenoActivity activity;

    FinishRunnable(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
