/*
 * Holds one interstitial's state: a static ready flag that gates polling, the WebView, and the
 * url, skippable and loaded values filled from the page alert. startPolling schedules
 * InterstitialPollTask, which waits for network and loads a fresh WebView through
 * InterstitialLoadRunnable. The chrome and web view clients then set or clear loaded.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.Timer;

class InterstitialManager {
  /**
   * Static, so it is shared by every instance; startPolling does nothing until setReady(true) has
   * been called.
   */
  private static boolean ready = false;
  boolean loaded;
  boolean skippable;
  WebView webView;
  String url;
  Timer pollTimer;

  public InterstitialManager() {
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  final WebView createWebView(Context context, String urlAddress) {
    WebView webView = new WebView(context);
    webView.setBackgroundColor(Color.BLACK);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);

    webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    webView.setWebViewClient(new InterstitialWebViewClient(this, context, webView));
    webView.setWebChromeClient(new InterstitialChromeClient(this));

    Map<String, String> headers = AdUtils.getRequestHeaders();
    webView.loadUrl(urlAddress, headers);
    return webView;
  }

  static void setReady(boolean isReady) {
    ready = isReady;
  }

  final void onLoaded() {
    this.loaded = true;
    String tag = "Ads SDK";
    String message = "Interstitial is ready";
    Log.i(tag, message);
  }

  static boolean isReady() {
    return ready;
  }

  WebView getWebView() {
    return this.webView;
  }

  String getUrl() {
    return this.url;
  }

  /**
   * url becomes an empty string rather than null, so getUrl after a reset never returns null; the
   * old view is made visible before the reference is dropped.
   */
  void reset() {
    this.loaded = false;
    this.url = "";
    AdUtils.cancelTimer(this.pollTimer);
    AdUtils.setVisible(this.webView, true);
    this.webView = null;
  }

  /**
   * Polls only when no ad is loaded and the static ready flag is set, replacing any previous poll
   * timer.
   */
  void startPolling(Context context) {
    if (!this.loaded && ready) {
      AdUtils.cancelTimer(this.pollTimer);
      this.pollTimer = new Timer();
      this.pollTimer.scheduleAtFixedRate(new InterstitialPollTask(this, context), 0L, 1000L);
    }
  }

  boolean isSkippable() {
    return this.skippable;
  }

  /**
   * The url holds the advertised package taken from the page alert, so it is sent as packageAdv
   * with ad type "I".
   */
  void registerImpression(Context context) {
    boolean debug = AdJalrenoSDK.isDebug();
    String adType = "I";
    String url = this.getUrl();
    String packageName = context.getPackageName();
    AdConfig.registerImpression(context, debug, adType, url, packageName);
  }

  boolean isLoaded() {
    return this.loaded;
  }
}
