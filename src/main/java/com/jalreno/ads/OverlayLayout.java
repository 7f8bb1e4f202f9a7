/*
 * A full-size white layer that starts hidden and consumes touches that reach it, so views behind
 * it get none of those touches while it is shown.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class OverlayLayout extends RelativeLayout {
    public OverlayLayout(Context context) {
        super(context);

        setLayoutParams(new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event claims the whole gesture, so nothing passes to views
        // behind the overlay.
        return true;
    }
}
