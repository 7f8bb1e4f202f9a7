/*
 * Callable wrapper that reloads the banner of a banner preference through loadBanner and returns
 * null, so the reload can run wherever a Callable is taken.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class PreferenceRefreshCallable implements Callable {
    final AdJalrenoBannerPreference preference;

    PreferenceRefreshCallable(AdJalrenoBannerPreference preference) {
        this.preference = preference;
    }

    public Void refresh() {
        this.preference.loadBanner();
        return null;
    }

    @Override
    public Object call() {
        return refresh();
    }
}
