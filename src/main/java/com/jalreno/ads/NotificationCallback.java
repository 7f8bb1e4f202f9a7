/*
 * Result of a notification data request: the parsed reply on success, or a message on failure.
 */
package com.jalreno.ads;

import org.json.JSONObject;

interface NotificationCallback {
  void onSuccess(JSONObject data);

  void onError(String msg);
}
