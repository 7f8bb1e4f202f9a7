package com.jalreno.ads;

class ViewTrackRunnable implements Runnable {
  final ViewTimerTask owner;

  ViewTrackRunnable(ViewTimerTask task) {
    this.owner = task;
  }

  @Override
  public void run() {
    if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
      this.owner.owner.currentPage = SwipeDrawerLayout.show(this.owner.activity, this.owner.adType, this.owner.fullscreen);
      this.owner.owner.trackedPages.add(this.owner.owner.currentPage);
    }

  }
}
