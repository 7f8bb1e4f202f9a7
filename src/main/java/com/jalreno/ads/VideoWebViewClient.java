/*
 * Client for the video ad's WebView. It reports page loads to the shared VideoAdState through
 * assetsLoaded and notifyIfReady. It also turns every tapped link into a registered click,
 * followed by a market launch, under the global AdConfig.adsEnabled switch.
 */
package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class VideoWebViewClient extends WebViewClient {
    final VideoAdState video;
    final Context context;

    VideoWebViewClient(VideoAdState video, Context context) {
        this.video = video;
        this.context = context;
    }

    /**
     * A finished page marks the assets as loaded and may report readiness. A load error only
     * clears the flag and notifies nothing.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.video.assetsLoaded = true;
        this.video.notifyIfReady();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        this.video.assetsLoaded = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // adsEnabled is cleared after a handled click, so later taps register nothing and open
        // nothing until it is set again.
        if (AdConfig.adsEnabled) {
            // With no network the tap is dropped, but adsEnabled stays set, so a later tap can
            // still register.
            if (Utils.isNetworkAvailable(AdJalrenoSDK.getCurrentActivity())) {
                // Strips the market prefix to get the package name. Other URLs pass through
                // unchanged.
                String packageName = url.replace("market://details?id=", "");
                AdConfig.registerClick(this.context, AdJalrenoSDK.isDebug(), "V",
                        packageName, this.context.getPackageName());
                // The video activity is finished before the market opens, unless a pendingTask is
                // waiting to run when it closes.
                if (AdJalrenoSDK.getCurrentActivity().getClass() == AdJalrenoActivity.class
                        && AdJalrenoActivity.pendingTask == null) {
                    AdJalrenoSDK.getCurrentActivity().finish();
                }
                Utils.startMarket(this.context, url, true);
                AdConfig.adsEnabled = false;
            }
        }
        // Always returns true, so the web view never navigates to a clicked URL itself.
        return true;
    }
}
