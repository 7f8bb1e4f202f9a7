package com.jalreno.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Second half of the swap: the new bitmap is set only after the fade-out ends, then faded in.
 */
class FadeInListener implements Animation.AnimationListener  {
    final ImageFadeTask host;

    FadeInListener(ImageFadeTask host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //here, the new bitmap is set
        host.request.view.setImageBitmap(host.bitmap);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1); // Change alpha from invisible to fully visible
        fadeIn.setDuration(1000); // duration - one second
        // Holds full opacity after the fade-in ends.
        fadeIn.setFillAfter(true);
        host.request.view.startAnimation(fadeIn);
    }
    @Override
    public void onAnimationRepeat(Animation animation) { }
    @Override
    public void onAnimationStart(Animation animation) { }
}
