/*
 * Holds the state of one video interstitial and drives its loading. requestVideo posts the package
 * and device parameters and hands the reply to VideoResponseHandler. startDownload fetches a file
 * through a VideoDownloader, and createWebView loads the overlay page. The ad counts as ready only
 * when both videoLoaded and assetsLoaded are true; notifyIfReady then fires onReady once and drops
 * the listener. waitForVideo polls each second until the network is up, and release either cancels
 * an unfinished video or just marks the overlay unloaded.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;

class VideoAdState {
    String videoId;
    String videoPath;
    boolean videoLoaded;
    Timer pollTimer;
    VideoStatusEvents events;
    WebView webView;
    boolean assetsLoaded;
    boolean invertLogo;
    /**
     * While set, notifyIfReady reports nothing.
     */
    private boolean closed = false;
    /**
     * Volatile so that writes from one thread are seen when waitForVideo and release read it.
     */
    volatile boolean downloading = false;
    String packageAdv;
    private VideoDownloader downloader;
    private boolean persistentVideoMode = false;

    @SuppressLint("SetJavaScriptEnabled")
    WebView createWebView(Context context, String baseUrl) {
        WebView web = new WebView(context);
        web.setBackgroundColor(Color.BLACK);
        web.setHorizontalScrollBarEnabled(false);
        web.setVerticalScrollBarEnabled(false);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        web.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        web.setWebViewClient(new VideoWebViewClient(this, context));
        // Loading starts right away with the SDK's request headers, so the caller gets the view
        // before the page has finished.
        web.loadUrl(baseUrl, AdUtils.getRequestHeaders());
        return web;
    }

    final void startDownload(Context context, String url, String fileName, VideoStatusEvents evt) {
        // Set before the download starts so that waitForVideo does not start polling during it.
        downloading = true;
        // A new downloader replaces any earlier one, and release cancels only the latest.
        downloader = new VideoDownloader();
        downloader.downloadAsync(context, url, fileName, new VideoDownloadListener(this, evt));
    }

    final void requestVideo(Context context, VideoStatusEvents eventHandler) {
        Log.i("AdJalreno SDK", "Request a video file...");
        events = eventHandler;
        // The overlay must load again after each new request before the ad can count as ready.
        markAssetsUnloaded();
        ArrayList<NameValuePair> valuePairs = new ArrayList();
        valuePairs.add(new NameValuePair("package", context.getPackageName()));
        AdUtils.addDeviceParams(context, valuePairs);
        // Parameters are the host package name plus whatever AdUtils.addDeviceParams appends.
        new HttpRequester().postAsync(context, AdConfig.getBaseUrl() + "video/request/v", new VideoResponseHandler(this, eventHandler, context), (NameValuePair[]) valuePairs.toArray(new NameValuePair[valuePairs.size()]));
    }

    final void notifyIfReady() {
        if (videoLoaded && assetsLoaded) {
            Log.i("AdJalreno SDK", "Video-interstitial is ready");
            // Readiness is reported at most once per listener: clearEvents drops the listener
            // after onReady, and a closed ad reports nothing.
            if (!closed && events != null) {
                events.onReady();
                clearEvents();
            }
        }
    }

    public VideoAdState() {
    }

    WebView getWebView() {
        return webView;
    }

    public String getVideoId() {
        return videoId;
    }

    void markAssetsUnloaded() {
        assetsLoaded = false;
    }

    void trackVideoView(Context context) {
        // Reports a "V" impression for the advertiser package of the current video.
        AdConfig.registerImpression(context, AdJalrenoSDK.isDebug(), "V", getPackageAdv(), context.getPackageName());
    }

    void waitForVideo(Context context, VideoStatusEvents statusEvents) {
        // A download in progress or a ready ad turns the call into a logged no-op; otherwise
        // polling starts.
        if (downloading) {
            AdUtils.log(3, "Video is already downloading...");
        } else if (isVideoReady()) {
            AdUtils.log(3, "Video is ready! There is no point to request a new one");
        } else {
            // Any earlier poll timer is cancelled first, so only one poll is tracked.
            AdUtils.cancelTimer(pollTimer);
            pollTimer = new Timer();
            // Runs at once and then every 1000 ms; the task cancels this timer once the network is
            // available and requests the video on the UI thread.
            pollTimer.scheduleAtFixedRate(new VideoRequestPollTask(this, context, statusEvents), 0, 1000);
        }
    }

    void setClosed(boolean isClosed) {
        closed = isClosed;
    }

    public boolean isVideoReady() {
        return videoLoaded && assetsLoaded;
    }

    String getPackageAdv() {
        return packageAdv;
    }

    /**
     * Forgets the current video; the id and path become empty strings rather than null.
     */
    void reset() {
        videoPath = "";
        videoLoaded = false;
        assetsLoaded = false;
        downloading = false;
        videoId = "";
        packageAdv = null;
    }

    boolean isLogoInverted() {
        return invertLogo;
    }

    void clearEvents() {
        events = null;
    }

    boolean isClosed() {
        return closed;
    }

    boolean isPersistentVideoMode() {
        return persistentVideoMode;
    }

    void setPersistentVideoMode(boolean enabled) {
        persistentVideoMode = enabled;
    }

    /**
     * Hands out the overlay page for the screen after the video. The assets are marked unloaded,
     * so the shown ad is ready again only after a new request.
     */
    WebView next() {
        markAssetsUnloaded();
        return webView;
    }

    void release() {
        AdUtils.cancelTimer(pollTimer);
        // Unfinished work (a download in progress or no video yet) is cancelled and fully reset; a
        // loaded video stays loaded and only the overlay is marked unloaded.
        if (downloading || !videoLoaded) {
            if (downloader != null) {
                downloader.cancel();
            }
            reset();
        } else {
            markAssetsUnloaded();
        }
        // The listener is dropped in both cases, so no readiness callback follows a release.
        clearEvents();
    }
}
