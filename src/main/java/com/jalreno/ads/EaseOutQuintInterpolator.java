/*
 * Eases out with a quintic curve, so motion starts fast and slows toward the end.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;

class EaseOutQuintInterpolator implements TimeInterpolator {
    final SwipeDrawerLayout host;

    EaseOutQuintInterpolator(SwipeDrawerLayout host) {
        this.host = host;
    }

    @Override
    public float getInterpolation(float t) {
        // (t-1)^5+1 maps 0 to 0 and 1 to 1. At t=0.5 it gives 0.96875.
        return (float) Math.pow(t - 1, 5) + 1;
    }
}
