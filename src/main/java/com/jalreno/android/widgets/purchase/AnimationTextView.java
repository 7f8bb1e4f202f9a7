/*
 * Draws one line of bold, centred text that slides sideways while its opacity rises and falls,
 * cycling through a list of text parts. The first layout pass starts a single repeating animator,
 * which drives scrollOffset and redraws the view. At each repeat the next part is loaded and the
 * slide distance is worked out again for its width. Detaching the view, or its parent becoming
 * hidden at a repeat, stops the animator. In fixed mode the text stays centred and only fades.
 */
package com.jalreno.android.widgets.purchase;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AnimationTextView extends View {

	private Paint paint;
	private Rect textBounds;
	private ValueAnimator animator;

	/**
	 * Read in updateScrollRange and dispatchDraw, so it should be set before layout.
	 */
	private boolean fixedMode;

	private String currentText;
	private String[] textParts;
	private int partIndex;

	/**
	 * The length of the slide in pixels; the animator runs scrollOffset between this value and 0.
	 */
	private float scrollRange = 0;
	private float scrollOffset = 0;
	private float textX;

	private int red, green, blue;

	private int spToPx(float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Moves through textParts in a cycle and wraps back to the start after the last part. When
	 * there are no parts, currentText keeps its value, which starts as "FEATURES".
	 */
	private void nextTextPart() {
		if (textParts != null && textParts.length != 0) {

			if (partIndex > textParts.length - 1) {
				partIndex = 0;
			}

			currentText = textParts[partIndex++];
		}
	}

	private void initFromAttributes(AttributeSet attrs) {

		partIndex = 0;
		currentText = "FEATURES";

		paint = new Paint();
		textBounds = new Rect();

		// textBounds is still empty here, so textX starts at 0 until updateScrollRange sets it.
		textX = textBounds.width() / 2;

		red = 255;
		green = 150;
		blue = 0;

		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs, new int[] { android.R.attr.textColor });
			int textColor = array.getColor(0, Color.rgb(red, green, blue));
			array.recycle();
			red = Color.red(textColor);
			green = Color.green(textColor);
			blue = Color.blue(textColor);
		}

		applyTextSize();

		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		paint.setShadowLayer(5, 0, 0, Color.BLACK);
	}

	private boolean isViewVisible(View view) {

		Rect scrollBounds = new Rect();
		View container = (View)view.getParent();
		
		if (container == null) return false;
		
		container.getHitRect(scrollBounds);

		return view.getLocalVisibleRect(scrollBounds);
	}

	private void applyTextSize() {
		paint.setTextSize(spToPx(21f));
	}

	/**
	 * Lowers the size one pixel at a time from 21sp until the text is narrower than the view width
	 * minus 30, measuring again at each step.
	 */
	private void fitTextToWidth() {
		float fitTextSize = spToPx(21f);

		while (textBounds.width() >= this.getWidth() - 30) {
			paint.setTextSize(--fitTextSize);
			paint.getTextBounds(currentText, 0, currentText.length(), textBounds);
		}
	}

	/**
	 * The size is reset to 21sp first, so a size shrunk for an earlier part does not carry over.
	 */
	private void updateScrollRange() {

		applyTextSize();
		paint.getTextBounds(currentText, 0, currentText.length(), textBounds);

		if (textBounds.width() * 2 < this.getWidth()) { // situations when
														// text's width is
														// smaller than half of
														// view's width

			float width = textBounds.width() > 400 ? 400 : textBounds.width();

			// Paint is centre-aligned, so the drawn x runs from textX to textX + width: with a
			// 1000px view and 300px text, x goes from 350 to 650.
			textX = this.getWidth() / 2 - width / 2;
			scrollRange = width;
		} else {
			// normal situation
			// text must be smaller than view's width
			if (textBounds.width() > this.getWidth()) {

				fitTextToWidth();
			}

			textX = textBounds.width() / 2;
			// Keeps the whole text inside the view: with a 600px view and 400px text, the centre
			// moves from 200 to 400.
			scrollRange = this.getWidth() - textBounds.width();
		}
		
		if (fixedMode) {
			textX = this.getWidth() / 2;
		}
	}

	private void stopScrolling() {

		if (animator != null) {
			// Nulling the animator afterwards lets beginScrolling build a new one.
			animator.cancel();
			animator.end();
			animator = null;
		}
	}

	private void beginScrolling() {

		// onLayout runs many times, and this guard keeps it to one animator.
		if (animator != null) {
			return;
		}

		nextTextPart();
		updateScrollRange();

		animator = ValueAnimator.ofFloat(1f * scrollRange, 0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				scrollOffset = Float.parseFloat(animation.getAnimatedValue().toString());
				invalidate();
			}
		});

		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

				// Checks whether the parent is visible within its own container. If it is not, the
				// loop stops and is not restarted until the next layout.
				if (!isViewVisible((View)getParent())) {
					stopScrolling();
				}
				else {

					nextTextPart();
					updateScrollRange();

					// The new range must be set on the running animator, or the next pass keeps
					// the old part's distance.
					animator.setFloatValues(1 * scrollRange, 0);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animator.setInterpolator(new EaseInOutCubicInterpolator()); 
		animator.setDuration(3500L);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);

		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		if (this.getWidth() == 0) {
			return;
		}

		int alpha = 255;
		// Opacity peaks at mid-slide: with scrollRange 200, an offset of 50 or 150 gives 127 and
		// an offset of 100 gives 255. When scrollRange is 0 the division yields NaN, which casts
		// to 0, so the text is fully transparent.
		if (scrollOffset < scrollRange / 2f) { // 0 - 0.5 min*2/max, i.e., 0 - 100%, of alpha: 0 --> 255
			alpha = (int) (this.scrollOffset * 2f / this.scrollRange * alpha);
		} else { // 100% - 200%, i.e., 255 --> 0
			alpha = (int) ((scrollRange - this.scrollOffset) * 2f / this.scrollRange * alpha);
		}

		if (alpha < 0) alpha = 0; // just in case...
		
		alpha = alpha > 255 ? 255 : alpha; // clamp to the maximum alpha

		
		// Builds #AARRGGBB, e.g. alpha 127 with the default colour gives "#7fff9600".
		String colorString = String.format("#%02x%02x%02x%02x", alpha, red, green, blue);
		paint.setColor(Color.parseColor(colorString));

		// The baseline sits half the text height below the middle, so the glyphs are roughly
		// centred vertically.
		canvas.drawText(currentText, fixedMode ? textX : textX + scrollOffset, this.getHeight() / 2 + textBounds.height() / 2,
				paint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// In the layout editor the view gets a fixed height and a red fill so it can be seen.
		if (this.isInEditMode()) {
			this.getLayoutParams().height = 50;
			this.setBackgroundColor(Color.RED);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		stopScrolling();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		beginScrolling();
	}

	public AnimationTextView(Context context) {
		super(context);

		initFromAttributes(null);
	}

	public AnimationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFromAttributes(attrs);
	}

	public AnimationTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initFromAttributes(attrs);
	}

	@SuppressLint("NewApi")
	public AnimationTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initFromAttributes(attrs);
	}

	public void setFixedMode(boolean fixedMode) {
		this.fixedMode = fixedMode;		
	}
	
	public void setTextParts(String[] parts) {
		this.textParts = parts;
	}
}
