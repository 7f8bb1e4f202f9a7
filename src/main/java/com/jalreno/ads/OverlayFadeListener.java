/*
 * Finishes an overlay fade on SwipeDrawerLayout. When the animation ends, it detaches the animator
 * from the host, sets the overlay's final visibility and alpha for the show or hide direction, and
 * notifies the panel listener if one is set.
 */
package com.jalreno.ads;

import android.animation.Animator;
import android.view.View;

class OverlayFadeListener implements Animator.AnimatorListener {
    final SwipeDrawerLayout host;
    final boolean show;

    OverlayFadeListener(SwipeDrawerLayout host, boolean show) {
        this.host = host;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animator.removeAllListeners();
        host.slideAnimator = null;

        OverlayLayout overlay = host.getOverlayLayout();
        // A hide ends invisible at alpha 0. A show ends visible at alpha 0.7, so the content below
        // stays faintly visible.
        if (!show) {
            overlay.setVisibility(View.INVISIBLE);
            overlay.setAlpha(0f);
            if (host.panelListener != null)
                host.panelListener.onHide();
        } else {
            overlay.setVisibility(View.VISIBLE);
            overlay.setAlpha(0.7f);
            if (host.panelListener != null)
                host.panelListener.onShow();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
