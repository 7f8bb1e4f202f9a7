/*
 * When the media player reaches the end of the video, asks the owning AdJalrenoActivity to fade
 * out the video ad.
 */
package com.jalreno.ads;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final AdJalrenoActivity activity;

    VideoCompletionListener(final AdJalrenoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.fadeOutVideoAd();
    }
}
