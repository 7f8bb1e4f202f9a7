/*
 * Handles the server's video ad response. A non-empty error field fails the request. A new
 * advertiser package resets the video state, replaces the web view on the main thread and starts
 * downloading the video file. The same package only marks the assets loaded and checks readiness.
 * Every failure path reports through the optional status events and then clears the video's
 * events.
 */
package com.jalreno.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class VideoResponseHandler implements ResponseCallback {
    final VideoAdState video;
    final VideoStatusEvents statusEvents;
    final Context context;

    VideoResponseHandler(VideoAdState video, VideoStatusEvents statusEvents, Context context) {
        this.video = video;
        this.statusEvents = statusEvents;
        this.context = context;
    }

    @Override
    public void onResponse(String msg, int statusCode) {
        try {
            JSONObject json = new JSONObject(msg);
            // getString throws JSONException when a key is missing, so a reply without an error,
            // package or url field ends in the catch block as a failure.
            String error = json.getString("error");

            if (!error.isEmpty()) {
                AdUtils.log(Log.ERROR, error);
                if (statusEvents != null) statusEvents.onFail(error);
                video.clearEvents();
                return;
            }

            // If the package matches the stored packageAdv, this ad is already held, so readiness is
            // only re-checked and nothing is downloaded again.
            if (!json.getString("package").equals(video.packageAdv)) {
                video.reset();
                video.packageAdv = json.getString("package");
                video.videoPath = json.getString("url");

                // The text "null" counts as no video URL, the same as an empty string.
                if (!video.videoPath.equals("null") && !video.videoPath.isEmpty()) {
                    // The logo is inverted only when invertLogotypeColor is exactly "1".
                    video.invertLogo = json.getString("invertLogotypeColor").equals("1");
                    String videoUrl = AdConfig.getBaseUrl() + "video/request/i?packageAdv=" + video.packageAdv
                            + "&packagePub=" + context.getPackageName() + AdUtils.buildQueryParams(context);

                    // The web view is replaced through a Handler on the main looper, while the
                    // download starts straight away from this callback's thread.
                    new Handler(context.getMainLooper()).post(new VideoReloadTask(this, videoUrl));
                    video.startDownload(context, video.videoPath, "video.mp4", statusEvents);
                } else {
                    if (statusEvents != null) statusEvents.onFail("Video URL is empty");
                    video.clearEvents();
                }
            } else {
                video.assetsLoaded = true;
                video.notifyIfReady();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (statusEvents != null) statusEvents.onFail(e.getMessage());
            video.clearEvents();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (statusEvents != null) statusEvents.onFail(e.getMessage());
        video.clearEvents();
    }
}
