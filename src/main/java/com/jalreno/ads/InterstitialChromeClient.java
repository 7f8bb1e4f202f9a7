/*
 * Receives the alert the interstitial page raises with its parameters, confirms it so the page is
 * never left waiting, and passes the advertised package and skip flag to InterstitialManager
 * before marking it loaded.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class InterstitialChromeClient extends WebChromeClient {
  final InterstitialManager owner;

  InterstitialChromeClient(InterstitialManager manager) {
    this.owner = manager;
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    result.confirm();
    // A null or empty message marks the ad loaded only in debug mode.
    if (message == null) {
      if (AdJalrenoSDK.isDebug()) {
        this.owner.onLoaded();
      }
    } else if (message.equals("")) {
      if (AdJalrenoSDK.isDebug()) {
        this.owner.onLoaded();
      }
    } else {
      // message has the form "<advertised package>&<skippable flag>"
      String[] data = message.split("&");
      this.owner.url = data[0];
      // Only an exact "1" makes the ad skippable; for example "com.example.app&1" gives url
      // "com.example.app" and skippable true.
      this.owner.skippable = data[1].equals("1");
      this.owner.onLoaded();
    }

    return true;
  }
}
