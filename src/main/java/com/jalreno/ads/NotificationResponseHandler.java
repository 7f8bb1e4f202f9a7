/*
 * Turns the raw notification reply into a NotificationCallback call. The reply is a success only
 * when it parses and has an empty error string; anything else goes to onError, and with a null
 * callback the result is dropped.
 */
package com.jalreno.ads;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationResponseHandler implements ResponseCallback {
  final Notification notification;
  final NotificationCallback callback;

  NotificationResponseHandler(Notification notification, NotificationCallback callback) {
    this.notification = notification;
    this.callback = callback;
  }

  @Override
  public void onResponse(String response, int statusCode) {
    try {
      JSONObject jObject = new JSONObject(response);
      // A missing error key or a non-JSON body throws and is reported through onError with the
      // parse message.
      String error = jObject.getString("error");
      if (!error.isEmpty()) {
        if (this.callback == null) {
          return;
        }

        this.callback.onError(error);
        return;
      }

      if (this.callback != null) {
        this.callback.onSuccess(jObject);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      if (this.callback != null) {
        this.callback.onError(e.getMessage());
      }
    }

  }

  @Override
  public void onError(Throwable t) {
    if (this.callback != null) {
      this.callback.onError(t.getMessage());
    }

  }
}
