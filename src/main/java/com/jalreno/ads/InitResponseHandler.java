/*
 * Handles the init reply. Token errors, critical server errors, invalid JSON and transport
 * failures unregister receivers and report through InitSDKEvents. A usable reply marks the
 * instance initialized, stores appId and countryCode, and applies settings through
 * AdConfig.runApplySettings before reporting success.
 */
package com.jalreno.ads;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class InitResponseHandler implements ResponseCallback {
  final AdConfig owner;
  final InitSDKEvents events;

  InitResponseHandler(AdConfig config, InitSDKEvents callback) {
    this.owner = config;
    this.events = callback;
  }

  @Override
  public void onResponse(String response, int statusCode) {
    // Status 498 or 499 ends init here without parsing the body.
    if (Arrays.asList(498, 499).contains(statusCode)) {
      String message;
      if (statusCode == 498) {
        message = "Invalid API Token";
      } else {
        message = "API Token is required";
      }

      AdUtils.log(6, message);
      this.owner.unregisterReceivers();
      if (this.events != null) {
        this.events.onError(message);
      }

    } else {
      try {
        JSONObject jObject = new JSONObject(response);
        // A missing error key throws and is reported as an invalid response. An empty string means
        // success, and a non-critical error is only logged as a warning before init continues.
        String error = jObject.getString("error");
        String tag;
        if (!error.isEmpty()) {
          if (jObject.getBoolean("isCriticalError")) {
            AdUtils.log(6, error);
            this.owner.unregisterReceivers();
            if (this.events != null) {
              this.events.onError(error);
            }

            return;
          }

          tag = "Ads SDK";
          Log.w(tag, error);
        }

        // A null activity means shutdown ran while the request was in flight, so nothing is
        // applied.
        if (this.owner.activity == null) {
          if (this.events != null) {
            this.events.onError("Thread has been interrupted");
          }

          return;
        }

        // Set before settings are applied, so it stays set even if runApplySettings later throws
        // on a missing key.
        AdConfig.initializedInstance = AdConfig.instance;
        this.owner.appId = jObject.getInt("id");
        this.owner.countryCode = jObject.getString("countryCode");
        AdPreferences.setCountryCode(this.owner.activity, this.owner.countryCode);
        AdConfig.runApplySettings(this.owner, jObject);
        tag = "Ads SDK";
        String message = "Initializing is completed";
        Log.i(tag, message);
        if (this.events != null) {
          this.events.onSuccess();
        }
      } catch (JSONException e) {
        AdUtils.log(6, "Invalid response");
        e.printStackTrace();
        this.owner.unregisterReceivers();
        if (this.events != null) {
          this.events.onError(e.getMessage());
        }
      }

    }
  }

  @Override
  public void onError(Throwable t) {
    t.printStackTrace();
    this.owner.unregisterReceivers();
    if (this.events != null) {
      this.events.onError(t.getMessage());
    }

  }
}
