/*
 * Wraps the banner collapse in a Callable; call returns the null from collapseBanner.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerCollapseCallable implements Callable {
    final BannerLoadRunnable loader;

    BannerCollapseCallable(BannerLoadRunnable loader) {
        this.loader = loader;
    }

    /**
     * Collapses the banner over 700 ms when loading is skipped.
     */
    public Void collapseBanner() {
        AdUtils.collapseView(this.loader.banner, 700);
        return null;
    }

    @Override
    public Object call() {
        return collapseBanner();
    }
}
