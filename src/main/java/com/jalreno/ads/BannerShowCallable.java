package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerShowCallable implements Callable {
    final BannerLoadRunnable loader;

    BannerShowCallable(BannerLoadRunnable loader) {
        this.loader = loader;
    }

    /**
     * Collapses the banner over 700 ms when loading is skipped.
     */
    public Void showBanner() {
        AdUtils.collapseView(this.loader.banner, 700);
        return null;
    }

    @Override
    public Object call() {
        return showBanner();
    }
}
