/*
 * Delayed task, posted by BannerWebChromeClient after a skip alert, that passes the banner
 * collapse to the web view thread through BannerDelayedCallable.
 */
package com.jalreno.ads;

class BannerDelayedCheckRunnable implements Runnable {
    final BannerWebChromeClient chromeClient;

    BannerDelayedCheckRunnable(BannerWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void run() {
        // If the web view was dropped before the delay ran out, nothing is collapsed.
        if (this.chromeClient.banner.webView != null) {
            AdUtils.runOnWebViewThread(this.chromeClient.banner.webView, new BannerDelayedCallable(this));
        }
    }
}
