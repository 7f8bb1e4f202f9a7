/*
 * On a click, slides the given RelativeLayout left by distance pixels over 700 ms, while fading it
 * from transparent to opaque during the first 300 ms. SlideBackAnimationListener, attached to the
 * slide, then queues the return.
 */
package com.jalreno.ads;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class SlideOutClickListener implements View.OnClickListener {
    final int distance;
    final RelativeLayout layout;

    SlideOutClickListener(final int distance, final RelativeLayout layout) {
        super();
        this.distance = distance;
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        final Animation translate = new TranslateAnimation(0f, -(float) distance, 0f, 0f);
        translate.setDuration(700);
        // The listener is on the translate alone, not on the set, so the return is queued exactly
        // when the 700 ms slide finishes.
        Animation.AnimationListener loseAlpha = new SlideBackAnimationListener(this);

        translate.setAnimationListener(loseAlpha);

        final Animation alphaHide = new AlphaAnimation(0f, 1f);
        alphaHide.setDuration(300);

        final AnimationSet outSet = new AnimationSet(false);
        // Fill-after keeps the layout at its slid-out offset until the return animation replaces
        // this one.
        outSet.setFillAfter(true);
        outSet.addAnimation(translate);
        outSet.addAnimation(alphaHide);
        layout.startAnimation(outSet);
    }
}
