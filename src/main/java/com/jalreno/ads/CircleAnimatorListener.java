/*
 * Forwards the countdown animator's start, cancel and end events to the CountdownListener held by
 * the CircleCountdownView; repeats are not reported.
 */
package com.jalreno.ads;

import android.animation.Animator;

class CircleAnimatorListener implements Animator.AnimatorListener {

    final CircleCountdownView view;

    CircleAnimatorListener(final CircleCountdownView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        // The view's listener is read at each event, so a listener set after the animation starts
        // still gets later events, and a null one makes the event a no-op.
        if (this.view.listener != null) {
            this.view.listener.onCountdownCancel();
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // After cancelAnimation, Android reports the end as well, so a listener sees
        // onCountdownCancel followed by onCountdownEnd.
        if (this.view.listener != null) {
            this.view.listener.onCountdownEnd();
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        if (this.view.listener != null) {
            this.view.listener.onCountdownStart();
        }
    }
}
