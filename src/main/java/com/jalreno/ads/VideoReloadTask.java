/*
 * Main-thread task that hides the current video web view and replaces it with a new one created
 * for the given request URL.
 */
package com.jalreno.ads;

class VideoReloadTask implements Runnable {
    final VideoResponseHandler handler;
    final String url;

    VideoReloadTask(VideoResponseHandler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        AdUtils.setVisible(handler.video.webView, false);
        handler.video.webView = null;
        handler.video.webView = handler.video.createWebView(handler.context, url);
    }
}
