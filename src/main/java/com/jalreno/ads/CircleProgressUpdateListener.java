/*
 * Redraws the countdown view on each animator frame, using the animated float as the current value
 * against the view's maxValue, then sets the refreshed bitmap.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;

class CircleProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CircleCountdownView view;

    CircleProgressUpdateListener(final CircleCountdownView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The animated value is read back by parsing its string form into a float.
        final String string = valueAnimator.getAnimatedValue().toString();
        final float animatedValue = Float.parseFloat(string);
        this.view.drawProgress(view.canvas, view.paint, 1f * view.maxValue, animatedValue);
        this.view.setImageBitmap(view.bitmap);
    }
}
