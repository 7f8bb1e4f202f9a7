/*
 * Second stage of the click animation: returns the pressed view to full opacity and scale, then
 * opens the offer through ClickOpenTask once that animation ends.
 */
package com.jalreno.ads;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

final class ClickAnimationTask implements Runnable {
    final View view;
    final Context context;
    final HashMap offer;

    ClickAnimationTask(View view, Context context, HashMap hashMap) {
        this.view = view;
        this.context = context;
        this.offer = hashMap;
    }

    @Override
    public final void run() {
        // No duration is set, so the animator's default duration applies.
        this.view.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withEndAction(new ClickOpenTask(this)).start();
    }
}
