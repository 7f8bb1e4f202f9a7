/*
 * Per-screen tick from AdConfig.startViewTimer. Once the content root is visible and has window
 * focus, it removes and cancels its own timer, then posts ViewTrackRunnable to the view. Removing
 * the map entry lets a later startViewTimer for the same view start fresh.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

class ViewTimerTask extends TimerTask {
  final AdConfig owner;
  final View view;
  final Activity activity;
  final String title;
  final boolean opened;

  ViewTimerTask(AdConfig config, View containerView, Activity activity, String title, boolean opened) {
    this.owner = config;
    this.view = containerView;
    this.activity = activity;
    this.title = title;
    this.opened = opened;
  }

  @Override
  public void run() {
    if (this.view != null && AdUtils.isViewVisible(this.view) && this.view.hasWindowFocus()) {
      Timer timer = (Timer) this.owner.activityTimers.remove(this.view);
      AdUtils.cancelTimer(timer);
      this.view.post(new ViewTrackRunnable(this));
    }

  }
}
