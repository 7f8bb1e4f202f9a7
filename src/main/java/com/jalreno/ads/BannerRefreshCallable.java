/*
 * Callable for the banner countdown task that refreshes the banner's web view through
 * updateWebView(false) and returns null, so it fits where a Callable is expected.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerRefreshCallable implements Callable {
    final BannerCountdownTask task;

    BannerRefreshCallable(BannerCountdownTask task) {
        this.task = task;
    }

    public Void refreshNow() {
        task.banner.updateWebView(false);
        return null;
    }

    @Override
    public Object call() {
        return refreshNow();
    }
}
