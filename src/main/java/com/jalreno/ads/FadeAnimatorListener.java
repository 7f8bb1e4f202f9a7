/*
 * Animator listener that, once an animation ends, pins the view's alpha to a fixed final value and
 * then runs an optional follow-up.
 */
package com.jalreno.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeAnimatorListener extends AnimatorListenerAdapter {
    final View view;
    final float alpha;
    final Runnable onEnd;

    FadeAnimatorListener(View view, float alpha, Runnable onEnd) {
        this.view = view;
        this.alpha = alpha;
        this.onEnd = onEnd;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Setting alpha directly makes the view end at this exact opacity, even when the animation
        // is cancelled.
        view.setAlpha(alpha);
        if (onEnd != null) onEnd.run();
    }
}
