/*
 * Timer task behind AdConfig.startPolling. On each tick, with the host activity alive and the
 * network up, it cancels the timer and runs the callable once. If the activity is gone or
 * finishing it only cancels.
 */
package com.jalreno.ads;

import java.util.TimerTask;
import java.util.concurrent.Callable;

class NetworkPollTask extends TimerTask {
  final AdConfig owner;
  final Callable callable;

  NetworkPollTask(AdConfig config, Callable callable) {
    this.owner = config;
    this.callable = callable;
  }

  @Override
  public void run() {
    if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
      if (Utils.isNetworkAvailable(this.owner.activity)) {
        // Cancelling before the call keeps the next tick from starting the callable a second time
        // while it is still running.
        this.owner.cancelSettingsTimer();
        this.owner.notifyLock();

        try {
          this.callable.call();
        } catch (Exception e) {
          // Exceptions are printed and not rethrown, so they never reach the Timer thread.
          e.printStackTrace();
        }
      }
    } else {
      this.owner.cancelSettingsTimer();
      this.owner.notifyLock();
    }

  }
}
