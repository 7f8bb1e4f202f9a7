package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Callable that cancels the notification for the current app id; call always returns null.
 */
final class NotificationScheduleTask implements Callable {

    NotificationScheduleTask() {
    }

    /**
     * Needs a current activity, since its application context is used.
     */
    public final Void scheduleNotifications() {
        NotificationScheduler.cancelNotification(AdJalrenoSDK.getCurrentActivity().getApplicationContext(), AdJalrenoSDK.sdkCore.appId);
        return null;
    }

    @Override
    public Object call() {
        return scheduleNotifications();
    }
}
