/*
 * Sets the host activity back to user-chosen orientation and then drops the reference to it.
 */
package com.jalreno.ads;

import android.content.pm.ActivityInfo;

class OrientationUnlocker implements Runnable {
    final AdJalrenoActivity activity;

    OrientationUnlocker(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hostActivity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_USER);
        // After this, a second run would throw, so the task must run at most once.
        activity.hostActivity = null;
    }
}
