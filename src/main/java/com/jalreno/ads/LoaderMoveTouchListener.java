/*
 * Consumes touch events whose action is 2 (ACTION_MOVE) and lets every other action pass through.
 */
package com.jalreno.ads;

import android.view.MotionEvent;
import android.view.View;

final class LoaderMoveTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return event.getAction() == 2;
    }
}
