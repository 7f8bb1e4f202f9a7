/*
 * Callable that holds an activity, a placement name and a closeable flag. When called it passes
 * them unchanged to AdJalrenoSDK.embedHiddenOfferwallNow and returns null, because only that
 * call's effect matters.
 */
package com.jalreno.ads;

import android.app.Activity;

import java.util.concurrent.Callable;

final class ShowAdTask implements Callable {

    final Activity activity;
    final String placement;
    final boolean closeable;

    ShowAdTask(final Activity activity, final String placement, final boolean closeable) {
        this.activity = activity;
        this.placement = placement;
        this.closeable = closeable;
    }

    public final Void showAd() {

        AdJalrenoSDK.embedHiddenOfferwallNow(this.activity, this.placement, this.closeable);

        return null;
    }

    @Override
    public Object call() {
        return showAd();
    }
}
