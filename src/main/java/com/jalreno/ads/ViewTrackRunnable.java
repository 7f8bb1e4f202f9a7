/*
 * Runs on the view's thread after ViewTimerTask fires. Unless the activity is finishing, it shows
 * a SwipeDrawerLayout page with the title, records it as both current and tracked, and queues the
 * opened state when requested.
 */
package com.jalreno.ads;

class ViewTrackRunnable implements Runnable {
  final ViewTimerTask owner;

  ViewTrackRunnable(ViewTimerTask task) {
    this.owner = task;
  }

  @Override
  public void run() {
    if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
      this.owner.owner.currentPage = SwipeDrawerLayout.show(this.owner.activity, this.owner.title, false);
      this.owner.owner.trackedPages.add(this.owner.owner.currentPage);
      final SwipeDrawerLayout page = this.owner.owner.currentPage;
      // Posted so the state change runs after show has returned and the page is in its view queue.
      if (this.owner.opened) page.post(() -> page.applyOpenedState(true, false));
    }

  }
}
