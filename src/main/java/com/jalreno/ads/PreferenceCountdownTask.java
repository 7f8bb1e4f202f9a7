/*
 * Timer tick for AdJalrenoBannerPreference. It releases the preference once its activity is gone,
 * and otherwise counts toward a refresh while the container is visible, focused and the screen is
 * interactive. Its state (countdown, visible, countdownEnabled) lives on the preference, which it
 * shares with the timer's owner. A refresh at 30 goes first through updateContainer(true), while
 * countdownEnabled is set, and afterwards through PreferenceTimerCallable on the container's
 * thread.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

class PreferenceCountdownTask extends TimerTask {
    final AdJalrenoBannerPreference preference;
    final PowerManager manager;

    PreferenceCountdownTask(AdJalrenoBannerPreference preference, PowerManager manager) {
        this.preference = preference;
        this.manager = manager;
    }

    @Override
    public void run() {
        // Once the view or its activity is gone, it only releases the preference and skips all
        // countdown logic.
        if (this.preference.isActivityGone()) {
            this.preference.postRelease();
            return;
        }

        if (AdUtils.isViewVisible(this.preference.container)
                && this.preference.container.hasWindowFocus()
                && AdUtils.isScreenInteractive(this.manager)) {

            // An available ad on a visible banner sets countdown to 30 and visibility to false.
            // Unless the return below fires, the same tick reaches 31 and refreshes at once.
            if (AdUtils.isAdAvailable() && this.preference.visible) {
                this.preference.countdown = 30;
                this.preference.visible = false;
                this.preference.countdownEnabled = false;

                // With banners unavailable or skipping switched on, this tick releases the
                // preference instead of going on to refresh it.
                if (!AdJalrenoSDK.areBannersAvailable() || AdConfig.initializedInstance.skipEnabled) {
                    this.preference.postRelease();
                    return;
                }
            }

            // Counts while an ad is available or the banner is hidden. Reaching 30 triggers one
            // refresh and resets the count to 0.
            if (AdUtils.isAdAvailable() || !this.preference.visible) {
                this.preference.countdown++;

                if (this.preference.countdown >= 30) {
                    this.preference.countdown = 0;

                    // countdownEnabled is cleared before the direct update, so
                    // updateContainer(true) runs once per setting of the flag.
                    if (this.preference.countdownEnabled) {
                        this.preference.countdownEnabled = false;
                        this.preference.updateContainer(true);
                    } else {
                        // The later refreshes are handed to the container's thread instead of
                        // running on the timer thread.
                        AdUtils.runOnWebViewThread(this.preference.container, new PreferenceTimerCallable(this));
                    }
                }
            }
        }
    }
}
