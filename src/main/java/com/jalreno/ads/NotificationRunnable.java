/*
 * Runs off the main thread. It downloads the large icon, builds the notification through
 * Notification, updates the channel light colour on API 26 and above, plays the saved sound
 * itself, then posts the notification under the builder's id.
 */
package com.jalreno.ads;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

class NotificationRunnable implements Runnable {
  final NotificationBuilder owner;
  final String iconUrl;
  final Uri soundUri;
  final int color;
  final String packageName;
  final String url;
  final String title;
  final String description;

  NotificationRunnable(NotificationBuilder builder, String imageAddress, Uri soundUri, int color, String packageName, String url, String title, String description) {
    this.owner = builder;
    this.iconUrl = imageAddress;
    this.soundUri = soundUri;
    this.color = color;
    this.packageName = packageName;
    this.url = url;
    this.title = title;
    this.description = description;
  }

  @Override
  public void run() {
    ImageLoader imageLoader = new ImageLoader(this.owner.context);
    int iconSize = 128;
    // The icon is requested at size 128, and the download blocks this thread until it finishes.
    Bitmap largeIcon = imageLoader.load(this.iconUrl, iconSize);

    android.app.Notification notification = this.owner.notification.buildNotification(this.owner.context, this.owner.debug, this.soundUri, this.color, this.owner.requestCode, this.packageName, this.url, this.title, this.description, largeIcon);

    // Notification channels only exist from API 26, so older devices skip the light update.
    if (Build.VERSION.SDK_INT >= 26) {
      Notification notif = this.owner.notification;
      NotificationManager notificationManager = this.owner.notificationManager;
      int color = this.color;
      Notification.runUpdateChannelLight(notif, notificationManager, color);
    }

    // The sound is played here directly, in addition to anything the built notification does.
    Ringtone ringTone = RingtoneManager.getRingtone(this.owner.context, this.soundUri);
    ringTone.play();

    NotificationManager notifier = this.owner.notificationManager;
    int notificationId = this.owner.notificationId;
    notifier.notify(notificationId, notification);
  }
}
