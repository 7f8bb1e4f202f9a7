/*
 * Runs when the 700 ms slide started by SlideOutClickListener ends, and queues the return of the
 * layout from distance pixels left to its place.
 */
package com.jalreno.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SlideBackAnimationListener implements Animation.AnimationListener {

    final SlideOutClickListener owner;

    SlideBackAnimationListener(final SlideOutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        final Animation inTranslate = new TranslateAnimation(-(float) owner.distance, 0f, 0f, 0f);
        inTranslate.setDuration(700);

        // This alpha goes from 1 to 0 between 400 and 700 ms into the return. With fill-after on
        // the set, the layout ends back in place but fully transparent.
        final Animation alphaShow = new AlphaAnimation(1f, 0);
        alphaShow.setDuration(300);
        alphaShow.setStartOffset(400);

        final AnimationSet inSet = new AnimationSet(false);
        inSet.setFillAfter(true);
        // The 3000 ms start offset keeps the layout off to the left for three seconds before it
        // slides back.
        inSet.setStartOffset(3000);
        inSet.addAnimation(inTranslate);
        inSet.addAnimation(alphaShow);
        owner.layout.startAnimation(inSet);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
