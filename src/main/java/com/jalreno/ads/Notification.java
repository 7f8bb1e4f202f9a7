/*
 * Receives the scheduled broadcast and, while notifications are enabled in AdPreferences, posts an
 * asynchronous request for the content. A repeating schedule is re-armed on every receipt.
 * NotificationBuilder, fed by NotificationResponseHandler, later calls back into
 * buildNotification, and through runUpdateChannelLight into updateChannelLight, so the fields set
 * in onReceive, such as iconId, are what those calls see.
 */
package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/**
 * Fired by the alarm that NotificationScheduler sets. It asks the server for the notification's
 * content, which NotificationBuilder turns into a posted notification, and sets the next alarm.
 */
public class Notification extends BroadcastReceiver {
    static final String CHANNEL_ID = "com.jalreno.ads";
    /**
     * Set from the intent on each receive and read by buildNotification; 0 means the app icon is
     * used.
     */
    int iconId;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AdPreferences.isNotificationEnabled(context)) {
            int notificationId = intent.getIntExtra("notification-id", 0);
            iconId = intent.getIntExtra("notification-icon", 0);
            boolean debug = intent.getBooleanExtra("notification-debug", false);
            // The stored notification id serves as the PendingIntent request code here and is
            // passed on unchanged to the next alarm.
            int requestCode = AdPreferences.getNotificationId(context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationBuilder builder = new NotificationBuilder(this, context, debug, requestCode, notificationManager, notificationId);
            new HttpRequester().postAsync(context, AdConfig.getBaseUrl() + "notification/request",
                    new NotificationResponseHandler(this, builder),
                    new NameValuePair("package", context.getPackageName()), new NameValuePair("debug", "" + debug));
            // A repeating notification sets its next alarm one interval after this one.
            long interval = AdPreferences.getNotificationInterval(context);
            // An interval of 0 or less leaves this as a one-off, and no further alarm is set.
            if (interval > 0) {
                new NotificationScheduler().scheduleNotification(context, debug, iconId, AdPreferences.getNotificationHour(context),
                        AdPreferences.getNotificationMin(context), AdPreferences.getNotificationDelay(context), interval,
                        requestCode, true, false);
            }
        }
    }

    /**
     * The collapsed notification shows the app's title and text; pulled down it shows the ad's
     * title and description. A tap opens the ad's url.
     */
    android.app.Notification buildNotification(Context context, boolean debug, Uri sound, int color, int requestCode,
            String packageName, String url, String title, String description, Bitmap largeIcon) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT makes a pending intent with the same request code take this intent's
        // url, so a newer notification does not open an older ad.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.app.Notification.Builder builder;
        // From API 26 the channel controls the light, which updateChannelLight colours. Older
        // versions set it on the builder: on for 1000 ms, off for 3000 ms.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new android.app.Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(context);
            builder.setLights(color, 1000, 3000);
        }
        if (iconId != 0) {
            builder.setSmallIcon(iconId);
        } else {
            // With no icon in the intent, the app's launcher icon is turned into the small icon.
            builder.setSmallIcon(AdUtils.createIconFromResource(context, context.getApplicationInfo().icon));
        }
        builder.setContentTitle(NotificationScheduler.getTitle(context));
        builder.setContentText(NotificationScheduler.getContentText(context));
        builder.setStyle(new android.app.Notification.BigTextStyle().setBigContentTitle(title).bigText(description));
        builder.setLargeIcon(largeIcon);
        if (Build.VERSION.SDK_INT >= 21) {
            // setColor exists only from API 21, so older versions keep the default accent.
            builder.setColor(color);
        }
        builder.setContentIntent(contentIntent);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        return builder.build();
    }

    // Lets NotificationRunnable reach the private channel update
    static void runUpdateChannelLight(Notification notification, NotificationManager notificationManager, int color) {
        notification.updateChannelLight(notificationManager, color);
    }

    /**
     * The channel is silent, since the sound is played on its own, and its light takes the ad's
     * colour.
     */
    @TargetApi(26)
    private void updateChannelLight(NotificationManager notificationManager, int color) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Recommended apps", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableLights(true);
        channel.setLightColor(color);
        notificationManager.createNotificationChannel(channel);
    }
}
