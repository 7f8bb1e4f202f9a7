/*
 * Handles JavaScript alert dialogs from a web view: each alert is confirmed at once and then
 * passed to the listener given at construction.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AdWebChromeClient extends WebChromeClient {

    AdWebChromeClient(final WebViewListener listener) {
        super();
        this.listener = listener;
    }

    final WebViewListener listener;

    @Override
    public final boolean onJsAlert(final WebView webView, final String s, final String s2, final JsResult jsResult) {
        // Confirming before the listener runs lets the page's alert call return without waiting on
        // any dialog.
        jsResult.confirm();
        return listener.onJsAlert(webView, s, s2, jsResult);
    }
}
