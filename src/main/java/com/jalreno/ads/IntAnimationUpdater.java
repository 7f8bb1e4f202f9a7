/*
 * On each animation frame, passes the animated value to the host as its slide offset.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;

class IntAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final SwipeDrawerLayout host;

    IntAnimationUpdater(SwipeDrawerLayout host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The value is parsed through toString, so the animator must produce integers. A value
        // such as 12.5 would throw NumberFormatException.
        host.setSlideOffset(Integer.parseInt(
                valueAnimator.getAnimatedValue().toString()));
    }
}
