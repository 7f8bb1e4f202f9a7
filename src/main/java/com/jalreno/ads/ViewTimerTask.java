package com.jalreno.ads;

import android.app.Activity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

class ViewTimerTask extends TimerTask {
  final AdConfig owner;
  final View view;
  final Activity activity;
  final String adType;
  final boolean fullscreen;

  ViewTimerTask(AdConfig config, View containerView, Activity activity, String header, boolean fullscreen) {
    this.owner = config;
    this.view = containerView;
    this.activity = activity;
    this.adType = header;
    this.fullscreen = fullscreen;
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
