/*
 * Timer tick for OfferwallView. Offers load only when the network is up, the list is visible, the
 * SDK is initialized with an activity, the offerwall's activity is focused against it, and the
 * screen is interactive. The timer is then cancelled so loadOffers runs once; otherwise the next
 * tick tries again.
 */
package com.jalreno.ads;

import java.util.TimerTask;

class ReadyCheckTask extends TimerTask {
  final OfferwallView owner;

  ReadyCheckTask(OfferwallView view) {
    this.owner = view;
  }

  @Override
  public void run() {
    if (Utils.isNetworkAvailable(this.owner.activity)) {
      if (AdUtils.isViewVisible(this.owner.listView) && AdConfig.initializedInstance != null && AdConfig.initializedInstance.activity != null && AdUtils.isActivityFocused(this.owner.activity, AdConfig.initializedInstance.activity) && AdUtils.isScreenInteractive(this.owner.powerManager)) {
        AdUtils.cancelTimer(this.owner.timer);
        this.owner.timer = null;
        this.owner.loadOffers();
      }

    }
  }
}
