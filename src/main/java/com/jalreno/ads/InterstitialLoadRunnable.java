/*
 * Runs on the UI thread because it builds a WebView: it resets the manager, then loads the
 * interstitial request URL with the package name and AdUtils query parameters into a new WebView
 * built on the application context.
 */
package com.jalreno.ads;

class InterstitialLoadRunnable implements Runnable {
  final InterstitialPollTask owner;

  InterstitialLoadRunnable(InterstitialPollTask task) {
    this.owner = task;
  }

  @Override
  public void run() {
    this.owner.owner.reset();
    String url = AdConfig.getBaseUrl() + "interstitial/request" + "?package=" + this.owner.context.getPackageName() + AdUtils.buildQueryParams(this.owner.context);
    this.owner.owner.webView = this.owner.owner.createWebView(this.owner.context.getApplicationContext(), url);
  }
}
