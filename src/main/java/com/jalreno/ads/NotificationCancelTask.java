/*
 * Lets cancelling the notification of AdJalrenoSDK.sdkCore.appId run as a Callable task.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Callable that cancels the notification for the current app id; call always returns null.
 */
final class NotificationCancelTask implements Callable {

    NotificationCancelTask() {
    }

    /**
     * Needs a current activity, since its application context is used.
     */
    public final Void cancelNotification() {
        NotificationScheduler.cancelNotification(AdJalrenoSDK.getCurrentActivity().getApplicationContext(), AdJalrenoSDK.sdkCore.appId);
        return null;
    }

    @Override
    public Object call() {
        // The result is always null; the call is made only for its effect.
        return cancelNotification();
    }
}
