/*
 * Passes the string form of each animated value to a Transformer such as ViewHeightSetter. Any
 * exception is printed and not rethrown, so it never leaves the animator callback.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;

final class StringUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Transformer listener;

    StringUpdateListener(final Transformer listener) {
        this.listener = listener;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        try {
            listener.transform(valueAnimator.getAnimatedValue().toString());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
