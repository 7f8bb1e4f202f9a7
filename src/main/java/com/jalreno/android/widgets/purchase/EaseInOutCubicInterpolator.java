package com.jalreno.android.widgets.purchase;

import android.view.animation.Interpolator;

public class EaseInOutCubicInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		// Cubic through (0,0), (0.5,0.5) and (1,1), with slope 3 at both ends and 0 at the
		// midpoint.
		return (float) (1f - Math.pow(1f - input * 2, 3)) / 2;
	}
}
