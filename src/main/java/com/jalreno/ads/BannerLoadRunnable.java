/*
 * Starts a banner load. When the network is down or skip mode is on, it shows a status page for a
 * persistent banner or collapses a non-persistent one. Otherwise it expands a collapsed banner to
 * 80 dp and posts BannerLoadUrlRunnable to request the page.
 */
package com.jalreno.ads;

class BannerLoadRunnable implements Runnable {
    final AdJalrenoBanner banner;
    final boolean hidden;

    BannerLoadRunnable(AdJalrenoBanner banner, boolean hidden) {
        this.banner = banner;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        boolean fromTop = false;
        // Returns before touching any view while the SDK config is not initialized.
        if (AdConfig.initializedInstance == null) return;

        if (!Utils.isNetworkAvailable(this.banner.getContext())
                || AdJalrenoSDK.isSkipEnabled()) {

            if (AdJalrenoSDK.isSkipEnabled()) {
                AdUtils.cancelTimer(this.banner.countdownTimer);
            }

            if (this.banner.isPersistent()) {
                // Status 3 when the network is missing; otherwise the branch was entered only
                // because skip is on, so status 2.
                int status = !Utils.isNetworkAvailable(this.banner.getContext()) ? 3 : 2;
                AdUtils.loadBannerHtml(this.banner.webView, status, true, false);
            } else {
                AdUtils.runOnWebViewThread(this.banner.webView, new BannerCollapseCallable(this));
            }
            return;
        }

        // A height of 1 px marks a collapsed banner; the URL load then waits 700 ms, the length of
        // the expand animation, and otherwise runs at once.
        if (this.banner.getLayoutParams().height == 1) {
            fromTop = true;
            AdUtils.expandView(this.banner, AdUtils.dpToPx(this.banner.getContext(), 80), 700);
        }

        if (this.banner.webView != null) {
            this.banner.webView.postDelayed(new BannerLoadUrlRunnable(this), fromTop ? 700L : 0L);
        }
    }
}
