/*
 * Timer task behind VideoAdState.waitForVideo. On each tick it checks the network; once the
 * network is available it cancels the owner's poll timer and runs the video request on the UI
 * thread. The context must be an Activity for that cast.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;

import java.util.TimerTask;

class VideoRequestPollTask extends TimerTask {
    final VideoAdState owner;
    final Context context;
    final VideoStatusEvents events;

    VideoRequestPollTask(VideoAdState owner, Context context, VideoStatusEvents events) {
        super();
        this.owner = owner;
        this.context = context;
        this.events = events;
    }

    @Override
    public void run() {
        if (Utils.isNetworkAvailable(context)) {
            AdUtils.cancelTimer(this.owner.pollTimer);
            ((Activity) this.context).runOnUiThread(new VideoRequestRunTask(this));
        }
    }
}
