/*
 * Runs the video request on the UI thread, passing the application context rather than the
 * activity.
 */
package com.jalreno.ads;

class VideoRequestRunTask implements Runnable {
    final VideoRequestPollTask task;

    VideoRequestRunTask(VideoRequestPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.requestVideo(task.context.getApplicationContext(), task.events);
    }
}
