package com.jalreno.android.widgets.purchase;

import android.view.animation.Interpolator;

public class EaseInOutCubicInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		// 4x^3 up to the midpoint, then 1 - (2 - 2x)^3 / 2: through (0,0), (0.5,0.5) and (1,1), with
		// slope 0 at both ends and 3 at the midpoint.
		return (float) (input < 0.5f ? 4 * Math.pow(input, 3) : 1 - Math.pow(2 - input * 2, 3) / 2);
	}
}
