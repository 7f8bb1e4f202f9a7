/*
 * Drives a web view that shows banner HTML. It reports finished pages to a listener, runs a script
 * on each finished page, and swaps in banner content on load errors. It turns clicked links into a
 * recorded click and a store launch. Link handling needs the static ads flag and a network
 * connection, and one handled click clears that flag, so later clicks do nothing until it is set
 * again.
 */
package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {

    final boolean reloadOnError;
    final Context context;
    final WebViewListener listener;
    final WebView webView;

    AdWebViewClient(final boolean reloadOnError, final Context context, final WebViewListener listener, final WebView webView) {
        super();
        this.reloadOnError = reloadOnError;
        this.context = context;
        this.listener = listener;
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        listener.onPageFinished(webView, url);
        if (webView != null) {
            // Injects JavaScript into the page which just finished loading.
            webView.loadUrl("javascript:alert(stop())");
        }
    }

    @Override
    public final void onReceivedError(final WebView webView, final int i, final String s, final String s2) {
        // Any load error replaces the page through AdUtils.loadBannerHtml, passing on the
        // reloadOnError flag from construction.
        AdUtils.loadBannerHtml(webView, 1, reloadOnError, false);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        // Because the method ends by returning true, the web view never loads a clicked URL
        // itself, even when the ads flag or the network check skips handling.
        if (AdConfig.adsEnabled && Utils.isNetworkAvailable(AdJalrenoSDK.getCurrentActivity())) {
            if (url.contains("redirect") || url.contains("error.")) {
                AdUtils.loadBannerHtml(webView, 1, reloadOnError, false);
            } else {
                final String packageName = url.replace("market://details?id=", "");
                final String categoryId = context.getPackageName();
                AdConfig.registerClick(AdJalrenoSDK.getCurrentActivity(), AdJalrenoSDK.isDebug(), "B", packageName, categoryId);
                Utils.startMarket(context, url, false);
                // The flag is static, so clearing it here blocks further handled clicks everywhere
                // it is read until something sets it again.
                AdConfig.adsEnabled = false;
            }
        }
        return true;
    }
}
