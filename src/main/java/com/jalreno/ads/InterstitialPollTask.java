/*
 * Timer tick for interstitial polling. When the network is up it stops the timer, then has the
 * activity's UI thread run InterstitialLoadRunnable; while offline it does nothing and tries again
 * on the next tick.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.TimerTask;

class InterstitialPollTask extends TimerTask {
  final InterstitialManager owner;
  final Context context;

  InterstitialPollTask(InterstitialManager owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public void run() {
    if (this.context == null) {
      AdUtils.cancelTimer(this.owner.pollTimer);
    } else if (Utils.isNetworkAvailable(this.context)) {
      AdUtils.cancelTimer(this.owner.pollTimer);
      this.owner.pollTimer = null;
      String tag = "Ads SDK";
      String message = "Request interstitial data...";
      Log.i(tag, message);
      // The cast requires the context to be an Activity; AdConfig passes its host activity.
      Activity activity = (Activity) this.context;
      activity.runOnUiThread(new InterstitialLoadRunnable(this));
    }

  }
}
