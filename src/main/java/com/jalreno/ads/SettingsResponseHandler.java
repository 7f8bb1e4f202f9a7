/*
 * Handles the reinit reply. Token errors, invalid JSON and transport failures unregister
 * receivers. A parsed reply is applied through runApplySettings. Unlike the init handler it has no
 * callback, does not read the error key and leaves appId and countryCode untouched.
 */
package com.jalreno.ads;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsResponseHandler implements ResponseCallback {
  final AdConfig owner;

  SettingsResponseHandler(AdConfig config) {
    this.owner = config;
  }

  @Override
  public void onResponse(String response, int statusCode) {
    if (Arrays.asList(498, 499).contains(statusCode)) {
      String message;
      if (statusCode == 498) {
        message = "Invalid API Token";
      } else {
        message = "API Token is required";
      }

      AdUtils.log(6, message);
      this.owner.unregisterReceivers();
    } else {
      try {
        // A null activity means shutdown already ran, so the reply is ignored without parsing.
        if (this.owner.activity != null) {
          JSONObject jObject = new JSONObject(response);
          AdConfig.runApplySettings(this.owner, jObject);
          String tag = "Ads SDK";
          String message = "Obtaining remote settings is completed";
          Log.i(tag, message);
        }
      } catch (JSONException e) {
        AdUtils.log(6, "Invalid response");
        this.owner.unregisterReceivers();
        e.printStackTrace();
      }

    }
  }

  @Override
  public void onError(Throwable t) {
    this.owner.unregisterReceivers();
    t.printStackTrace();
  }
}
