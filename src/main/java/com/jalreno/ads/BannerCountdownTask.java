/*
 * Timer tick that counts toward a banner refresh under the conditions below. It holds no state of
 * its own: countdown, countdownEnabled and loaded all live on the AdJalrenoBanner it shares with
 * the timer's owner.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

class BannerCountdownTask extends TimerTask {
    final AdJalrenoBanner banner;
    final PowerManager powerManager;

    BannerCountdownTask(AdJalrenoBanner banner, PowerManager powerManager) {
        this.banner = banner;
        this.powerManager = powerManager;
    }

    @Override
    public void run() {
        // Ticks count only while the banner is visible and focused with the screen interactive,
        // and only if an ad is available or nothing has loaded yet.
        if (AdUtils.isViewVisible(this.banner)
                && this.banner.hasWindowFocus()
                && AdUtils.isScreenInteractive(this.powerManager)
                && (AdUtils.isAdAvailable() || !this.banner.loaded)) {

            this.banner.countdown++;
            if (this.banner.countdown >= 30) {
                this.banner.countdown = 0;

                // After 30 ticks the first refresh is a single updateWebView(true). Later
                // refreshes use false on the web view's thread.
                if (this.banner.countdownEnabled) {
                    // countdownEnabled is cleared before the refresh, so the direct
                    // updateWebView(true) path runs only once per setting of the flag.
                    this.banner.countdownEnabled = false;
                    this.banner.updateWebView(true);
                } else {
                    // Later refreshes hand BannerRefreshCallable to AdUtils.runOnWebViewThread
                    // rather than touching the web view from this timer thread.
                    AdUtils.runOnWebViewThread(this.banner.webView, new BannerRefreshCallable(this));
                }
            }
        }
    }
}
