/*
 * Tracks the video file download for a video ad. On completion it stores the result as the video
 * id and checks whether the ad is ready. On cancel or error it empties the id, clears the loaded
 * and downloading flags, reports to the status events and clears the video's events. Progress is
 * logged at each 10 percent step.
 */
package com.jalreno.ads;

import android.util.Log;

class VideoDownloadListener implements DownloadListener {
    final VideoAdState video;
    final VideoStatusEvents statusEvents;
    /**
     * Last whole percent that was logged, so that each multiple of 10 is logged only once.
     */
    int lastPercent;

    VideoDownloadListener(VideoAdState video, VideoStatusEvents statusEvents) {
        this.video = video;
        this.statusEvents = statusEvents;
        this.lastPercent = 0;
    }

    @Override
    public void onCancel() {
        video.videoId = "";
        video.videoLoaded = false;
        video.downloading = false;
        // statusEvents may be null; the report is then skipped, but the state is still cleared.
        if (statusEvents != null) statusEvents.onInterrupted();
        video.clearEvents();
    }

    @Override
    public void onProgress(int total, int current, float progress) {
        // Example: a progress of 20.7 truncates to 20 and is logged unless 20 was already logged;
        // 25 is never logged.
        if (((int) progress) % 10 == 0
            && lastPercent != ((int) progress)) {
            AdUtils.log(Log.DEBUG, "Downloaded " + current + "KB / " + total + "KB (" + ((int) progress) + "%)");
            lastPercent = (int) progress;
        }
    }

    @Override
    public void onComplete(String result) {
        video.videoId = result;
        video.videoLoaded = true;
        video.downloading = false;
        video.notifyIfReady();
    }

    @Override
    public void onError(Throwable e) {
        video.videoId = "";
        video.videoLoaded = false;
        video.downloading = false;
        if (statusEvents != null) statusEvents.onFail(e.getMessage());
        video.clearEvents();
    }
}
