/*
 * When executed, runs a 1000 ms float animation from 0 to 1 using the panel's interpolator,
 * delivering the values through a FloatValueSetter.
 */
package com.jalreno.ads;

class HideAnimationStarter implements Action {
	
	final SwipeDrawerLayout panel;
	
	HideAnimationStarter(SwipeDrawerLayout panel) {
		this.panel = panel;
	}
	
	@Override
	public void execute() {
		AdUtils.animateValue(false, 0.0F, 1.0F, 1000, panel.slideInterpolator, null,
				new FloatValueSetter(this));
	}
}
