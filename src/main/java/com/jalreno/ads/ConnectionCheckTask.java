/*
 * Timer task that checks AdUtils.isAdExpired each time it runs. Once that check is true, it
 * cancels and clears the shared refresh timer, then runs the optional completion callback. Until
 * then each run does nothing.
 */
package com.jalreno.ads;

import android.content.Context;

import java.util.TimerTask;

final class ConnectionCheckTask extends TimerTask {

    final Context context;
    final Runnable onComplete;

    ConnectionCheckTask(final Context context, final Runnable onComplete) {
        super();
        this.context = context;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        if (AdUtils.isAdExpired(context)) {
            AdUtils.cancelTimer(AdUtils.refreshTimer);
            // Clearing the static field after cancelling shows other code that no refresh timer is
            // active.
            AdUtils.refreshTimer = null;
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }
}
