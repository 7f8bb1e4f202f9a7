/*
 * Callback for a notification data request. On success it reads the fields, picks a colour, saves
 * the sound, and starts NotificationRunnable on a new thread to build and post the notification.
 * Errors are only logged.
 */
package com.jalreno.ads;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationBuilder implements NotificationCallback {
  final Notification notification;
  final Context context;
  final boolean debug;
  final int requestCode;
  final NotificationManager notificationManager;
  final int notificationId;

  NotificationBuilder(Notification notification, Context context, boolean debug, int requestCode, NotificationManager notificationManager, int notificationId) {
    this.notification = notification;
    this.context = context;
    this.debug = debug;
    this.requestCode = requestCode;
    this.notificationManager = notificationManager;
    this.notificationId = notificationId;
  }

  @Override
  public void onError(String msg) {
    // Null or empty messages are not logged.
    if (msg != null && !msg.isEmpty()) {
      AdUtils.log(6, msg);
    }

  }

  @Override
  public void onSuccess(JSONObject jObject) {
    try {
      // All seven keys are required; one missing throws, the trace is printed and no notification
      // is built.
      String packageName = jObject.getString("package");
      String url = jObject.getString("url");
      String notificationColor = jObject.getString("color");
      String notificationSound = jObject.getString("soundData");
      String largeIconUrl = jObject.getString("icon");
      String notificationTitle = jObject.getString("title");
      String notificationText = jObject.getString("desc");
      String colorMask = "#00ffff";
      // The server colour is used only if it passes validation, so parseColor only ever gets a
      // validated value or the fallback.
      if (Utils.validateHexColor(notificationColor)) {
        colorMask = notificationColor;
      }

      int color = Color.parseColor(colorMask);
      Uri soundUri = AdAssets.saveNotificationSound(this.context, notificationSound);
      String tag = "Ads SDK";
      String message = "Notification data is received";
      Log.i(tag, message);
      // Runs on its own thread because NotificationRunnable downloads the large icon before
      // posting.
      Thread thread = new Thread(new NotificationRunnable(this, largeIconUrl, soundUri, color, packageName, url, notificationTitle, notificationText));
      thread.start();
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }
}
