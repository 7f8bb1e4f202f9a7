/*
 * When the player is prepared, stores the MediaPlayer on the activity and starts the countdown
 * with the video length in whole seconds, rounded: a 14600 ms video gives a maximum of 15.
 */
package com.jalreno.ads;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final AdJalrenoActivity activity;
    final CircleCountdownView controls;

    VideoPreparedListener(AdJalrenoActivity activity, CircleCountdownView controls) {
        this.activity = activity;
        this.controls = controls;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.mediaPlayer = mp;
        int duration = Math.round(((float) activity.videoView.getDuration()) / 1000.0f);
        AdUtils.log(3, "Video duration: " + duration);
        controls.setMaxValue(duration);
        controls.startAnimation();
    }
}
