package com.jalreno.ads;

import android.animation.Animator;

/**
 * Turns an Animator's end event into one call of the Action's execute method; start, repeat and
 * cancel are ignored.
 */
final class AnimationEndListener implements Animator.AnimatorListener {
    final Action callback;

    AnimationEndListener(final Action callback) {
        this.callback = callback;
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation still runs
        // the callback; a null callback is skipped.
        if (this.callback != null) {
            this.callback.execute();
        }
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
    }
}
