/*
 * Callable wrapper that calls showBanner on its banner and returns null, so showing the banner can
 * be scheduled wherever a Callable is taken.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerUpdateCallable implements Callable {
    final AdJalrenoBanner banner;

    BannerUpdateCallable(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    public Void refreshBanner() {
        this.banner.showBanner();
        return null;
    }

    @Override
    public Object call() {
        return refreshBanner();
    }
}
