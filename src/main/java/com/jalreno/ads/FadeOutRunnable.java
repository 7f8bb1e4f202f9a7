package com.jalreno.ads;

import android.webkit.WebView;

import java.util.concurrent.Callable;

final class FadeOutRunnable implements Runnable {
    final WebView webView;
    final Callable callable;

    FadeOutRunnable(WebView webView, Callable callable) {
        this.webView = webView;
        this.callable = callable;
    }

    @Override
    public final void run() {
        // Assumes the page defines fadeOut(); the callback is still posted even if it doesn't.
        webView.loadUrl("javascript:fadeOut();");
        // Give the page's fade-out time to finish before running the callback
        AdConfig.instance.handler.postDelayed(new DelayedCallRunnable(this), 500L);
    }
}
