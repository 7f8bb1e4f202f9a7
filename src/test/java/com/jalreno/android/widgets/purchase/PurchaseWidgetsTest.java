/*
 * Checks two purchase widgets. AnimationTextView draws its text in the colour an attribute refers
 * to, or in orange without one. EaseInOutCubicInterpolator is slow near 0 and 1 and fast in the
 * middle. drawnColour captures the colour by drawing the laid-out view into a Canvas that records
 * the paint of each drawText call.
 */
package com.jalreno.android.widgets.purchase;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseWidgetsTest {

	@Test
	public void textViewTakesAReferencedColourOrKeepsItsOrangeWithoutOne() {
		// A reference to the platform's white must be resolved to 0xffffff; an empty attribute set
		// keeps the orange 0xff9600.
		assertEquals(0xffffff, drawnColour(Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.textColor, "@android:color/white").build()));
		assertEquals(0xff9600, drawnColour(Robolectric.buildAttributeSet().build()));
	}

	@Test
	public void easeInOutCubicIsSlowAtTheEndsAndFastInTheMiddle() {
		EaseInOutCubicInterpolator curve = new EaseInOutCubicInterpolator();
		// The curve is 4t³ below the middle: 4 × 0.1³ = 0.004. It mirrors above it: 1 − 4 × 0.1³ =
		// 0.996 at 0.9.
		assertEquals(0.004f, curve.getInterpolation(0.1f), 1e-6f);
		assertEquals(0.5f, curve.getInterpolation(0.5f), 1e-6f);
		assertEquals(0.996f, curve.getInterpolation(0.9f), 1e-6f);
	}

	/** The colour, without alpha, that the laid-out view draws its text in. */
	private static int drawnColour(AttributeSet attrs) {
		AnimationTextView view = new AnimationTextView(RuntimeEnvironment.getApplication(), attrs);
		// Without a layout the view has no size to draw its text in.
		view.layout(0, 0, 400, 48);
		// Keeps −1 if drawText is never called, which no RGB value can equal.
		final int[] colour = { -1 };
		view.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Alpha is masked off, so only the RGB value is compared.
				colour[0] = paint.getColor() & 0xffffff;
			}
		});
		return colour[0];
	}
}
