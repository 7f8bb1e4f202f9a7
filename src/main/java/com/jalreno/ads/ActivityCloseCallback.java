/*
 * Action run when the ad activity closes: it releases the video player, then opens the offerwall
 * for the next session taken from the scheduler.
 */
package com.jalreno.ads;

class ActivityCloseCallback implements Action {
    final AdJalrenoActivity activity;

    ActivityCloseCallback(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        this.activity.releasePlayer();
        this.activity.showOfferwall(AdConfig.initializedInstance.sessionScheduler.next());
    }
}
