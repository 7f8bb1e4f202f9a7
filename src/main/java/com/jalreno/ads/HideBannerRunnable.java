/*
 * Runnable that hides the banner's inner web view with View.GONE, so that it takes no layout
 * space; it does nothing while that view is null.
 */
package com.jalreno.ads;

import android.view.View;

class HideBannerRunnable implements Runnable {
    final AdJalrenoBanner banner;

    HideBannerRunnable(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        if (this.banner.innerWebView != null) {
            this.banner.innerWebView.setVisibility(View.GONE);
        }
    }
}
