/*
 * Callable that collapses the banner held by a delayed check's chrome client over 700 ms,
 * returning null so it can be handed to AdUtils.runOnWebViewThread.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerDelayedCallable implements Callable {
    final BannerDelayedCheckRunnable delayedCheck;

    BannerDelayedCallable(BannerDelayedCheckRunnable delayedCheck) {
        this.delayedCheck = delayedCheck;
    }

    public Void doCall() {
        AdUtils.collapseView(this.delayedCheck.chromeClient.banner, 700);
        return null;
    }

    @Override
    public Object call() {
        return doCall();
    }
}
