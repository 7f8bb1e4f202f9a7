/*
 * End action of the click animation; opens the offer held by the owning ClickAnimationTask.
 */
package com.jalreno.ads;

class ClickOpenTask implements Runnable {
    final ClickAnimationTask task;

    ClickOpenTask(ClickAnimationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        OfferListAdapter.openOffer(task.context, task.offer);
    }
}
