/*
 * Callbacks for a WebView finishing a page load and raising JavaScript alerts.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

interface WebViewListener {
    void onPageFinished(WebView view, String url);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);
}
