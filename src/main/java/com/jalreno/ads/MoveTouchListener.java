package com.jalreno.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * Marks every move event as handled, so the view's own touch handling never gets drags; other
 * actions pass on to the view.
 */
final class MoveTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
