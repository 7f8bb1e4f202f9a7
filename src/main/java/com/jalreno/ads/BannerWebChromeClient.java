/*
 * Web view listener for the banner. After each page load it resets the countdown when an ad is
 * available and runs a fade on the inner view with viewUpdater as its callback. JavaScript alerts
 * with the text "1" or "2" are treated as skip signals and stop the refresh timer.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

class BannerWebChromeClient implements WebViewListener {
    final AdJalrenoBanner banner;

    BannerWebChromeClient(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (AdUtils.isAdAvailable()) {
            this.banner.countdown = 0;
        }
        AdUtils.fadeView(this.banner.innerWebView, false, 500, 0, this.banner.viewUpdater);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Alert "1": in debug mode only the timer stops; otherwise skip mode turns on and a
        // non-persistent banner collapses after 7 seconds.
        if (message.equals("1")) {
            AdUtils.cancelTimer(this.banner.countdownTimer);
            if (AdJalrenoSDK.isDebug()) return true;
            AdJalrenoSDK.setSkipEnabled(true);
            if (!this.banner.isPersistent()) {
                this.banner.webView.postDelayed(new BannerDelayedCheckRunnable(this), 7000L);
            }
        }
        // Alert "2" always turns on skip mode and collapses the banner at once.
        if (message.equals("2")) {
            AdUtils.cancelTimer(this.banner.countdownTimer);
            AdJalrenoSDK.setSkipEnabled(true);
            AdUtils.collapseView(this.banner, 700);
        }
        return true;
    }
}
