/*
 * Connects the interstitial WebView to the SDK: after each page finishes it asks the page for its
 * parameters, which InterstitialChromeClient receives as an alert. A load error clears loaded, and
 * any link tap becomes a click that is registered, opens the store and may close the SDK activity.
 */
package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InterstitialWebViewClient extends WebViewClient {
  final InterstitialManager owner;
  final Context context;
  final WebView view;

  InterstitialWebViewClient(InterstitialManager owner, Context context, WebView view) {
    this.owner = owner;
    this.context = context;
    this.view = view;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    // the page reports its parameters back through an alert
    this.view.loadUrl("javascript:alert(getParams())");
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    // Clearing loaded makes isLoaded report false and lets startPolling request a new ad.
    this.owner.loaded = false;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true on every path means the WebView never follows a link itself; taps while ads
    // are disabled or offline are dropped.
    if (AdConfig.adsEnabled && Utils.isNetworkAvailable(AdJalrenoSDK.getCurrentActivity())) {
      String prefix = "market://details?id=";
      String packageAdv = url.replace(prefix, "");
      String adType = "I";
      AdConfig.registerClick(AdJalrenoSDK.getCurrentActivity(), AdJalrenoSDK.isDebug(), adType, packageAdv, this.context.getPackageName());
      Utils.startMarket(this.context, url, true);
      boolean isSdkActivity = AdJalrenoSDK.getCurrentActivity().getClass() == AdJalrenoActivity.class;
      boolean noPendingTask = AdJalrenoActivity.pendingTask == null;
      // The current activity is closed only when it is the SDK's own activity and no task is
      // pending.
      if (isSdkActivity && noPendingTask) {
        AdJalrenoSDK.getCurrentActivity().finish();
      }

      // Blocks further taps until applySettings or setActivity sets it true again.
      AdConfig.adsEnabled = false;
    }

    return true;
  }
}
