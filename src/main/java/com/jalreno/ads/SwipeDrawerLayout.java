/*
 * Turns an activity's screen into a side drawer: its content becomes a layer that slides sideways
 * to uncover an offer wall beneath. show builds the tree, with the offer wall as child 0 and a
 * RelativeLayout holding the content, overlay and handle as child 1, and installs it as the
 * content view. Touch handling accepts single-finger horizontal drags that start in a band around
 * the vertical center and drives slideOffset from them. applyOpenedState jumps or animates to
 * either end. dispatchDraw places the content from slideOffset and shades it while it moves.
 * Static rightAligned, set by buildContentLayout and read by init, picks the side.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class SwipeDrawerLayout extends FrameLayout {
	
	/**
	 * Reference point for drag distances. It is set on each ACTION_DOWN, then moved to the point
	 * where shouldStartDrag accepts a drag, so onTouchEvent measures dx from there rather than
	 * from the original touch.
	 */
	float touchDownX = -1;
	float touchDownY = -1;
	/**
	 * Obtained afresh on each accepted ACTION_DOWN after the previous one is recycled; it stays
	 * null until the first such down.
	 */
	VelocityTracker velocityTracker;
	int touchSlop;
	int pagingTouchSlop;
	int minFlingVelocity;
	int maxFlingVelocity;
	/**
	 * True from the event that shouldStartDrag accepts until ACTION_UP. While it is true,
	 * onTouchEvent skips the re-check and dispatchDraw shows the shadow.
	 */
	boolean dragging;
	/**
	 * Set when an ACTION_DOWN lands in the drag zone. It is cleared on ACTION_UP, or on a move
	 * that is not horizontal in the expected direction, which rules out dragging for the rest of
	 * that gesture.
	 */
	boolean tracking;
	/**
	 * Value of opened at the accepted down. It fixes the drag direction in isHorizontalDrag and
	 * decides whether dx opens (offset = dx) or closes (offset = max - dx).
	 */
	boolean openedAtStart;
	/**
	 * Distance in pixels the content has slid, kept within 0..getMaxSlide() by setSlideOffset; 0
	 * is closed and getMaxSlide() is fully open.
	 */
	int slideOffset;
	TimeInterpolator slideInterpolator = new EaseOutQuintInterpolator(this);
	/**
	 * applyOpenedState cancels and replaces it on each animated call; while it is non-null,
	 * dispatchDraw keeps drawing the shadow.
	 */
	ValueAnimator slideAnimator;
	VisibilityCallback panelListener;
	/**
	 * Changed at once by applyOpenedState, before any animation finishes, and by setSlideOffset
	 * when a drag reaches either end.
	 */
	boolean opened;
	
	/**
	 * Width of the edge area from which the closed panel can be dragged,
	 * and half the height of the touch area around the vertical center.
	 */
	int edgeSlop = 30;
	
	/**
	 * 20 dp in pixels, negative on the left side. dispatchDraw uses it as the handle's
	 * translationX, so a nonzero value pushes the handle toward its screen edge; animateIn starts
	 * from it and heads to 0.
	 */
	int shadowOffset;
	/**
	 * Out of 255. The dimming has this alpha just as the slide leaves 0 and fades to 0 at full
	 * opening.
	 */
	int maxShadowAlpha = 175;
	Paint shadowPaint;
	GradientDrawable shadowDrawable;
	/**
	 * Shared by all instances. buildContentLayout writes it and init copies it into mirrored, so
	 * it must be set before a layout is constructed.
	 */
	static boolean rightAligned;
	
	/**
	 * Fraction of the remaining slide distance by which the offer wall
	 * is shifted while the content slides.
	 */
	float parallaxFactor = 0.25f;
	
	/**
	 * True when the panel sits on the right. The content then slides left (left edge at
	 * -slideOffset) and every direction test is reversed.
	 */
	boolean mirrored;
	/**
	 * Written to the arrow icon's alpha on every draw.
	 */
	float iconAlpha;
	/**
	 * getActivity casts this, so it must be an Activity, as it is when show builds the layout.
	 */
	Context hostContext;
	
	public SwipeDrawerLayout(Context ctx) {
		super(ctx);
		init(ctx);
	}
	
	/**
	 * The returned RelativeLayout's child order is relied on by getOverlayLayout (2), getLeftIcon (3)
	 * and getRightIcon (4), so keep the addView order.
	 */
	static View buildContentLayout(Activity contextActivity, ViewGroup contentView, boolean rightAligned) {
		// Stored statically so that init, run by the SwipeDrawerLayout constructor later in show,
		// picks up the side.
		SwipeDrawerLayout.rightAligned = rightAligned;
		
		// Gives the content a background (the one found, else white) because it is drawn on top of
		// the offer wall.
		Drawable d = AdUtils.findBackground(contentView);
		if(d == null)
			contentView.setBackgroundColor(Color.WHITE);
		else
			contentView.setBackground(d);
		((ViewGroup)contentView.getParent()).removeView(contentView);
		ViewGroup activityRoot = new RelativeLayout(contextActivity);
		
		// Index 0, beneath the content.
		View leftOverlay = new OverlayLayout(contextActivity);
		leftOverlay.setBackgroundColor(Color.TRANSPARENT);
		leftOverlay.setVisibility(View.VISIBLE);
		activityRoot.addView(leftOverlay);
		
		// main content
		activityRoot.addView(contentView);
		
		final int handleWidth = 20;
		final int handleHeight = 75;
		
		// - overlay on top of the content
		View rightOverlay = new OverlayLayout(contextActivity);
		// Index 2, over the content. getOverlayLayout returns it, and applyOpenedState and
		// dispatchDraw set its visibility and alpha (up to 0.7) to darken the content as the panel
		// opens.
		activityRoot.addView(rightOverlay);
		
		// drawer handle
		ImageView leftHandle = new ImageView(contextActivity);
		// 20 by 75 dp, pinned to the panel's side and centered vertically. The arrow reuses these
		// same params, so both images occupy one spot.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(AdUtils.dipToPixels(contextActivity, handleWidth), AdUtils.dipToPixels(contextActivity, handleHeight));
		if(!rightAligned)
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		else
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		p.leftMargin = 0;
		p.rightMargin = 0;
		leftHandle.setLayoutParams(p);
		Bitmap handleIcon = AdAssets.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAACoAAABuCAMAAABm1HETAAACKFBMVEVmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmaFhYWGhoZmZmZmZmaFhYWFhYVmZmZmZmZmZmZmZmadnZ2cnJycnJyzs7O2tra3t7e5ubm7u7u+vr6/v7/CwsLFxcW9vb3Nzc3CwcLZ2dnNzc3c2tzW1tbNzs3X1teUlZSWlZaXmJeXmpeYmpiamJqampqbmpubnJucnZydn52gn6CgoKCgoaCgo6ChoqGho6GipKKjoaOjo6OkoqSlpKWlpqWmpKanqaeqp6qqqaqsq6ysrayur66usK6wrbCwsbCysLK1sbW1tLW1trW6trq6ubq6u7q6vrq/ub+/u7+/vr+/wL+/wr/EwMTEwsTExcTEx8TEysTIycjIy8jJxcnJx8nJysnJzMnMyczMy8zMzczMzszOys7OzM7Ozs7O0c7QzdDQztDQ0dDQ09DT0dPT09PU0dTU09TX09fd293d3d3i3eLIvqVlAAAAa3RSTlMAAQIDBAUHCAkKCwwNDg8QERMUFRYXGBkaGxwdHyAhIiQlJicpKissLS4vNDU2Nzg7PD0/QUJDREVGS0xOT1RWWVpbXl9gYWJkZWxubm5yc3N0dnd4eYOVlrW5ub/Dx8vS1Nzk+fn7+/z9/gAdwy8AAAb2SURBVHgBYmDFDVhYWJiZmBgZGaCAFzfg4eHmZGdjZWaCKpbCDSQlxEQE+bjYWZkhJmvhApqaGuoqSnJSIvxcbCxggy1xAgtzU2MDbQ0FKUFuNhaQ0t4+MJjQP2HChIkTJ02cMmnqJEAl1v1dRdVF84XCJwERxELErhAsSBFQggUFexd770VQSCIFY0QKEcwS38yamTdzxzj3PSDvRQgCCv+ed9+z35R5QVfu4ifWXvvtU84+OeP5nm/exx++8WrvmuVLFi/omjnNYB3fwX8HflANIvNUpJTSStd0rVZvfvrWs+tX9iyeP3tGZ0dHxXF8F9gwiKpARiqJgdVAj//53gsbVi7pnjfL0PrOid07XP/kj/1BcOrAzkhNHN2rkjMjg7Gumdc8+/am9ctvWjh7xv86HG90aKvvn9y3PYjGDvVF0cTwgFbnf9oJUoMe//y1h9f0dF8+s7PDcY/vMawnDGsVrNHEYcu6P4YE8/5654neO2+YP6sTYXmuDSsMq1AbGaFGbAxOvPGPnnpwxS0LL5vW4bRSgAcgXhJrYO1rfvbcxtW3Xd01vcNzRoe+htb+KDp1YFcUnT68V6tzI4M6Bm2jVrvw0qNrll47ZzrC2r3VN1q3B8HYwW+M1qMDSp1BWKK1fnHL5nU9iwB1Rr8HqwkrOnkIyRo2rOdHBq1U0F545bH7lnXPnWGgjAo1kCKgWtAqWAN9/H5CHZ/YCHGpROEf4hLeBqB3WKjvuV5gM1ANkSvEL6RM18UWtOK4TBbyqoCFAPw8kE0rgKyeQbp+GAgtlEKCjpnYRgb1cp1ln5SAv18QACSCgtiwCgnA6jSqvACTLUmB+fnQICUDEIBfL2TA8x0gkdcgsoFJt0ABkPUM6jppu0ApEqsTBPWb1kDmtHpWLOKKgipo8RhUSStq4LMEgQyXln614HqmtWKlUqwkK0qA5BQ0iqyOEcDfVxBLHBXktLKwFCBagZ5EKworv1+lZfD3aRuZVoNzPekX6ddEWa0Mq5EvrJM5UVrXhBOrm7VcCTyhhAD0K2gtmuBWWKyW6xIdqWxeYo5hphWjhWdJQ6uVEnS5X32jAIVlD4hUNGwtRlylZLk+sCapNiyAk8lLAB8KKBXTZcXGAANXKizBlpVaE7ZLKSxrGqwWHsvaLgAt4DKxIXBpXJr2VhiYVraqVfAmjCu1t3y74Pd9dFZ+tsHaFhaNIIhkDBNUVcW11stXi02AxKZi8SQB+c7ynJYTYgplGahYertRYAWwZS+SKpIir2D9OxNAMK1YJICTCchYK5BKsWxtmYJazMrmndDShuws5DVXLl3QSlKEZaxQ4cWJAgxxFTuLGeDAYAyhFb9f0gpag5QppL9hZFjYRsHehDbkMrACsl2Um9jWhuWKaW0jbRXoZsGKSepLXZksNRkrpAovoMIaY15qbNdMK4fAYlksGtElmpCdRQFIgPg7XmG2OLIhx9BiqaAw3NnqDtLFLfNSFlBxfFnHGO6W1Bisk1ixx4YtxoUNB95meR2js8IotAKgNWZeS1pdTiFey9+Q1zYf8EDLDNjZAtJWq30d+xwYiYoCdLrjmo3y5ma/AEvXZmELu0C0Sq7YWdic5pXtzSjIPEMBK6wt3vKKgw/QM8mKIYDU4hgiLHCG4lnWMyEWqS0bvJOOLGcLI8AeKOZVoqK5sA05hbS30jrGE2CMn0dYRVY6IVkDmjZnSyOtjUK7sLFQAsSFnFoF5WWEZ6B2bwJpWWNIYGApFKZNrUCKwWpaBpPV7q9V+nsqtdY+sXQ32ltU6MF6HioloGmKD4HUght12FuptSWt7G00FmtQXBtiGbLkOS9SglppHbvcnEgWpAotWRvlDIDWZ1Q0QjVJYT3Q0jG44WLeMLq9tdmwUKDQLlwwl3SXMOBxCKRlncxffVbLRkVeIEFbb6sWGwtdiKAwW8CW3cVxmauIA8Mtz8Lmp+D40A4Xp5kf4IiKzBGlkvNHBtFYFMDLCFfcV/Y0wxnZF6nTRweSeGLkW2440y5bzL21aK49zfbsALQvCMcO7jLQ4e+UnhjZD6SM4cub1vbYg0/+JjRPxNKJFcZb0Beef+Te26/pms67ID03uGM5WlAw/snTD628deFsHKe/D22DgP4wGGNYSXzuyP5WD5z94MkNd984//8G6o3usYf0tmpw6lCfMloHcB3vRGlB+uXrG9ctu27ezE57ceKQ3tcfhmP2PB/+IcbFiTHAef7u5t57br6qC+c5zIXVspXNDr7YIP94/8UHVi3tvgJHP6sl91bm2uBsNptfvPlM76pl1y+wnxJ+/gXv2LFfj1XwnIqX5sR+oFhrPlBcOQcfKP71s8fa1SvuMp89FszBZ4+pfEz57080XfxEM5UPP1P4nPQPQnfL4hbHPNEAAAAASUVORK5CYII=");
		if(OfferwallAdapter.handleColor != Color.LTGRAY) {
			handleIcon = Utils.changeBitmapColor(handleIcon, OfferwallAdapter.handleColor,
					Color.parseColor("#151515"));
		}
		leftHandle.setImageBitmap(handleIcon);
		leftHandle.setScaleType(ImageView.ScaleType.FIT_XY);
		// Mirrored horizontally for the right edge.
		if(rightAligned)
			leftHandle.setRotationY(180);
		activityRoot.addView(leftHandle);
		
		// arrow on the drawer handle
		ImageView rightHandle = new ImageView(contextActivity);
		rightHandle.setLayoutParams(p);
		
		handleIcon = AdAssets.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAACIAAABuCAMAAAB1AzHnAAABQVBMVEX////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////XsCJXAAAAanRSTlMAAQIDBAYHCAoPFhcYGRwdHiAiIyYnKy0uLzAyNDU4OTtFT1BSU1RVVldYWVtcXV5fYGFrbW5vhYaHiYqLjI2OkKGio6yvtre4ubu8wMPGx8nM0tPc3d7f4OLj5OXn6err7O/w9/j5+vv+BMDTkgAAAXpJREFUeNrt1tdSAkEUBFBEBFnErBhQTIgBxYAZASPBnBazCCI4//8Byravt8fC1+3nUz21tXNnxmHHjp2/ZizeqhG+vBrnwpNWKm9Qsqx+suAkYvSrTt69hFwrKylCYgrpI+YU5IyQfpBaVCbuDZhCi2x6C6jZJUvFUWOOyMTIwByQmumyRT7DxByiJueXSeABZonUJGsWKXYS84yapEsmEYX0kJpzkAtCuhQyL5PmHZAXUtP+il+VJmYRNU+DZFiOYY5IzcSHRcozxOyhJueTyfAtzDqp2a5a5J6Mg9tEzZZHNnNVmCGyVB7kipATkEtZRKsgA6LwmBCbbpEkahhM+aODdyhZ0/6ArCGKyYolShFRtGV0m6EpBvEYkDdmERszpd/e+iGZ1Y+afmC7tWOfcOkOj7cO7REU0x5kWb8owiVLVKZEYfxO6r68zCqEGWzggKfXBL9s+JXV+MV3o78+QzjZvQ6SlTqJOnUPgpzx32cFHid27NhpJN/CX7adIMm3XAAAAABJRU5ErkJggg==");
		rightHandle.setImageBitmap(handleIcon);
		
		// MULTIPLY by white leaves pixels unchanged, so a filter is set only for other colors.
		if(OfferwallAdapter.handleArrowColor != Color.WHITE)
			rightHandle.setColorFilter(OfferwallAdapter.handleArrowColor, PorterDuff.Mode.MULTIPLY);
		// Nearly transparent at first; dispatchDraw replaces this alpha with iconAlpha on every
		// draw.
		rightHandle.setAlpha(0.01F);
		// Padding and pivot differ per side. The pivot is the axis about which dispatchDraw
		// rotates the arrow in Y as the panel opens; on the right the arrow is also flipped and
		// scaled to 77.5%.
		if(!rightAligned) {
			rightHandle.setPadding(0, 0, DisplayUtils.dpToPx(contextActivity, 3), 0);
			rightHandle.setPivotX(DisplayUtils.dpToPx(contextActivity, 8));
		} else {
			rightHandle.setPadding(0, 0, -DisplayUtils.dpToPx(contextActivity, 2), 0);
			rightHandle.setPivotX(DisplayUtils.dpToPx(contextActivity, 11));
			rightHandle.setPivotY(DisplayUtils.dpToPx(contextActivity, 36));
			rightHandle.setRotationY(180);
			rightHandle.setScaleX (0.775f);
			rightHandle.setScaleY (0.775f);
		}
		activityRoot.addView(rightHandle);
		
		return activityRoot;
	}
	
	/**
	 * Returns the first child of android.R.id.content, the view the activity set as its content,
	 * so the activity must already have one.
	 */
	static ViewGroup findContentRoot(Activity contextActivity) {
		return (ViewGroup)((ViewGroup)contextActivity.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	/**
	 * Order matters here. The background is read while contentRoot is still attached, and
	 * buildContentLayout sets the static side flag before the constructor reads it. setContentView
	 * comes last; it attaches the layout, which starts animateIn.
	 */
	static SwipeDrawerLayout show(Activity contextActivity, String plcName, boolean rightAligned)
	{
		ViewGroup contentRoot = findContentRoot(contextActivity);
		// Read before buildContentLayout detaches contentRoot, after which getParent would no
		// longer reach the original container.
		Drawable bgDrawable = AdUtils.findBackground((ViewGroup)(contentRoot.getParent()));

		View activityRoot = buildContentLayout(contextActivity, contentRoot, rightAligned);

		View offerWallView = OfferwallView.createOfferwallView(contextActivity, plcName,
				rightAligned ? 1 : 0,
				null);
		final SwipeDrawerLayout mainLayout = new SwipeDrawerLayout(contextActivity);
		// Child 0 is drawn first, so the offer wall lies under the content at child 1;
		// getSlidingView and getContentView read these indices.
		mainLayout.addView(offerWallView, 0);
		mainLayout.addView(activityRoot, 1);
		
		// reusing the content background for the main layout
		if(bgDrawable == null)
			mainLayout.setBackgroundColor(Color.WHITE);
		else
			mainLayout.setBackground(bgDrawable);

		mainLayout.setPanelListener(new PanelContentListener(offerWallView, contextActivity));

		// Taking focus lets key events, including back, reach the BackKeyListener set just after.
		mainLayout.setFocusableInTouchMode(true);
		mainLayout.requestFocus();
		mainLayout.setOnKeyListener(new BackKeyListener(mainLayout));
		
		contextActivity.setContentView(mainLayout);
		
		return mainLayout;
	}
	
	/**
	 * Animates an int from shadowOffset to 0 over 1000 ms with the slide interpolator.
	 * IntValueSetter receives the values and HideAnimationStarter is passed as the accompanying
	 * action.
	 */
	private void animateIn() {
		AdUtils.animateValue(true, shadowOffset, 0.0F, 1000, slideInterpolator,
				new HideAnimationStarter(this),
				new IntValueSetter(this));
	}
	
	/**
	 * The content stops 47 dp short of full width, so a strip of it stays visible when open. For
	 * example, 1080 px wide at density 3 gives 1080 - 141 = 939 px.
	 */
	int getMaxSlide() {
		return getSlidingView().getWidth() - DisplayUtils.dpToPx(getContext(), 47);
	}
	
	public Activity getActivity() {
		return (Activity)hostContext;
	}
	
	View getSlidingView() {
		return getChildAt(0);
	}
	
	View getContentView() {
		return getChildAt(1);
	}
	
	/**
	 * Child 3 of the content layout: the handle image.
	 */
	ImageView getLeftIcon() {
		return (ImageView)((ViewGroup)getContentView()).getChildAt(3);
	}
	
	/**
	 * Child 4: the arrow image lying on the handle.
	 */
	ImageView getRightIcon() {
		return (ImageView)((ViewGroup)getContentView()).getChildAt(4);
	}
	
	OverlayLayout getOverlayLayout() {
		return (OverlayLayout) ((ViewGroup) getContentView()).getChildAt(2);
	}
	
	/**
	 * Places the offer wall at factor * getMaxSlide() * parallaxFactor, where factor is the
	 * unopened fraction, negated on the left side. offsetLeftAndRight takes a delta, hence the
	 * current left is subtracted. With max 939, a closed left-side panel puts the wall at -234,
	 * and it reaches 0 when fully open.
	 */
	void updateParallax() {
		float factor = (float)(getMaxSlide() - slideOffset);
		factor /= getMaxSlide();
		if(!mirrored) {
			factor = -factor;
		}
		getSlidingView().offsetLeftAndRight(
				(int) (factor * getMaxSlide() * parallaxFactor) - getSlidingView().getLeft());
	}
	
	/**
	 * Clamps the request, shifts the content by the change and invalidates; dispatchDraw then sets
	 * the content's edges directly from slideOffset.
	 */
	void setSlideOffset(int pixels) {
		int previous = slideOffset;
		slideOffset = Math.min(Math.max(0, pixels), getMaxSlide());
		getContentView().offsetLeftAndRight(previous - slideOffset);
		
		// Callbacks fire only when crossing into an end state. applyOpenedState sets opened to its
		// target first, so reaching that same target here fires nothing.
		if(opened && slideOffset == 0) {
			opened = false;
			if(panelListener != null)
				panelListener.onHide();
		} else if(!opened && slideOffset == getMaxSlide()) {
			opened = true;
			if(panelListener != null)
				panelListener.onShow();
		}
		
		updateParallax();
		
		invalidate();
	}
	
	/**
	 * Copies the static side flag and reads the platform's scaled touch thresholds. It also
	 * prepares the edge shadow: a gradient from 144-alpha black to transparent whose direction
	 * flips with the side.
	 */
	void init(Context c)
	{
		hostContext = c;
		mirrored = rightAligned;
		
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		pagingTouchSlop = configuration.getScaledPagingTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		
		int[] colors = {Color.argb(144, 0, 0, 0), Color.argb(0, 0, 0, 0)};
		shadowDrawable = new GradientDrawable(mirrored ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.RIGHT_LEFT,
				colors);
		
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(Color.BLACK);
		
		shadowOffset = AdUtils.dipToPixels(hostContext, 20);
		if(!mirrored)
			shadowOffset = -shadowOffset;
	}
	
	/**
	 * Runs the intro animation each time the layout is attached, including the attach caused by
	 * setContentView in show.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		animateIn();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops both listeners, so a detached layout no longer forwards show/hide or back-key
		// events.
		setPanelListener(null);
		setOnKeyListener(null);
	}
	
	public void setPanelListener(VisibilityCallback l) {
		panelListener = l;
	}
	
	/**
	 * Jumps to the end state without animation; the overlay and onShow/onHide are updated at once.
	 */
	public void setOpened(boolean opened) {
		applyOpenedState(opened, false);
	}

	public void setOpenedWithAnimation(boolean opened, boolean animated) {
		applyOpenedState(opened, animated);
	}
	
	public boolean isOpened() {
		return opened;
	}
	
	/**
	 * Returns true only for a later event in a gesture whose ACTION_DOWN fell in the drag zone.
	 * The finger must also have moved horizontally, in the allowed direction, by at least
	 * pagingTouchSlop. A down always returns false, so children still receive it.
	 */
	boolean shouldStartDrag(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			
			// check if trying to drag the content view from the sides
			if(mirrored) {
				// content view is to the left
				if((opened || touchDownX < DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), edgeSlop)) &&
						(!opened || touchDownX > DisplayUtils.getScreenWidth(getContext()) - getMaxSlide())) {
					// Mirrored: a closed panel accepts downs within edgeSlop of the right edge,
					// and an open one accepts downs on the exposed strip at x <= width -
					// getMaxSlide(). With width 1080, density 3 and max 939, that is x >= 990 when
					// closed and x <= 141 when open.
					return false;
				}
			} else {
				// content view is to the right
				if((opened || touchDownX > DisplayUtils.dpToPx(getContext(), edgeSlop)) && (!opened || touchDownX < getMaxSlide())) {
					// Left side, same rule reversed: a closed panel accepts x <= edgeSlop (90 px
					// at density 3), an open one accepts x >= getMaxSlide().
					return false;
				}
			}
			
			// ignore touches outside the band around the vertical center
			if(touchDownY < getCenterY() - DisplayUtils.dpToPx(getContext(), edgeSlop)
					|| touchDownY > getCenterY() + DisplayUtils.dpToPx(getContext(), edgeSlop)) {
				// The band runs edgeSlop above and below the sliding view's center, 60 dp tall in
				// all.
				return false;
			}
			
			// Any tracker from an earlier gesture is recycled before a new one is obtained.
			if(velocityTracker != null)
				velocityTracker.recycle();
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
			tracking = true;
			openedAtStart = opened;
			return false;
		} else {
			// An up clears both flags first, so the check below always returns false for it.
			if(ev.getAction() == MotionEvent.ACTION_UP) {
				dragging = false;
				tracking = false;
			}
			
			if(!tracking) {
				return false;
			}
			velocityTracker.addMovement(ev);
			// A move against the expected direction, or one drifting vertically by touchSlop, ends
			// tracking for the rest of the gesture. Other actions while tracking skip this check.
			if(ev.getAction() == MotionEvent.ACTION_MOVE) {
				if(!isHorizontalDrag(ev)) {
					tracking = false;
					return false;
				}
				// Straight-line distance from the reference point. For example, with a paging slop
				// of 48 px, a move of (30, 20) is about 36 px and is not yet a drag.
				if(Math.sqrt(Math.pow(ev.getX() - touchDownX, 2.0) + Math.pow(ev.getY() - touchDownY, 2.0))
						< pagingTouchSlop) {
					return false;
				}
			}
			// The reference point moves to where the drag is recognised, so the slop distance is
			// not added to slideOffset.
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			dragging = true;
			return true;
		}
	}
	
	int getCenterY() {
		return getSlidingView().getHeight() / 2;
	}
	
	public void animateTo(boolean open) {
		applyOpenedState(open, true);
	}
	
	/**
	 * Sets opened to the target at once, so isOpened reports the target even mid-animation.
	 * Without animation it jumps, updates the overlay and fires the callback itself.
	 */
	public void applyOpenedState(boolean open, boolean animated) {
		opened = open;
		if(!animated) {
			// With a positive getMaxSlide(), opened already equals open, so setSlideOffset fires
			// no callback here and leaves that to the branch below.
			setSlideOffset(open ? getMaxSlide() : 0);
			OverlayLayout ovl = getOverlayLayout();
			if(!open) {
				ovl.setVisibility(View.INVISIBLE);
				ovl.setAlpha(0);
				
				if (panelListener != null) {
					panelListener.onHide();
				}
			} else {
				ovl.setVisibility(View.VISIBLE);
				ovl.setAlpha(0.7F);
				
				if (panelListener != null) {
					panelListener.onShow();
				}
			}
		} else {
			if(slideAnimator != null) {
				slideAnimator.cancel();
				slideAnimator = null;
			}
			// Any running slide was cancelled above; the new one starts from the current offset,
			// so an interrupted slide continues from where it is.
			slideAnimator = ValueAnimator.ofInt(slideOffset, open ? getMaxSlide() : 0);
			slideAnimator.setInterpolator(slideInterpolator);
			slideAnimator.setDuration(getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
			slideAnimator.addUpdateListener(new IntAnimationUpdater(this));
			slideAnimator.addListener(new OverlayFadeListener(this, open));
			slideAnimator.start();
		}
	}
	
	public boolean isOpen() {
		return opened;
	}
	
	public void slideTo(boolean open) {
		applyOpenedState(open, true);
	}
	
	/**
	 * On the left side, while closed the finger must not move left, and while open it must not
	 * move right; the right side reverses this. In both cases, vertical drift from the reference
	 * point must stay under touchSlop.
	 */
	boolean isHorizontalDrag(MotionEvent ev) {
		if(mirrored) {
			if((openedAtStart ? ev.getX() >= touchDownX : ev.getX() <= touchDownX) &&
					Math.abs(ev.getY() - touchDownY) < touchSlop) {
				return true;
			}
		} else {
			if((openedAtStart ? ev.getX() <= touchDownX : ev.getX() >= touchDownX) &&
					Math.abs(ev.getY() - touchDownY) < touchSlop) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * After the children draw, adjusts the handle and arrow. While open, dragging or animating, it
	 * paints the edge shadow, dims the uncovered area and fades the content overlay.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// position the content view according to the slide offset
		getContentView().setLeft(mirrored ? -slideOffset : slideOffset);
		// The right edge is always the screen width, whatever the offset.
		getContentView().setRight(DisplayUtils.getScreenWidth(getContext()));
		
		super.dispatchDraw(canvas);
		
		getLeftIcon().setTranslationX(shadowOffset);
		getRightIcon().setAlpha(iconAlpha);
		
		if(!mirrored) {
			if(opened || dragging || slideAnimator != null) {
				
				/* Drawing the shadow along the edge of the content view */
				canvas.save();
				shadowDrawable.setBounds(0, 0, DisplayUtils.dpToPx(getContext(), 8), getHeight());
				// The 8 dp shadow is placed just left of the content's left edge.
				canvas.translate(getContentView().getLeft() - shadowDrawable.getBounds().width(), 0);
				shadowDrawable.draw(canvas);
				canvas.restore();
				
				/* Darkening the uncovered area beside the content */
				if(slideOffset != 0) {
					// alpha is the unopened fraction: near 1 just after leaving closed, 0 when
					// fully open. With max 939 and offset 313 it is 0.667, giving a dimming alpha
					// of 116, an arrow rotation of 60 degrees and an overlay alpha of 0.233. At
					// offset 0 this block is skipped, so the arrow and overlay keep their last
					// values.
					float alpha = (float)(getMaxSlide() - slideOffset);
					alpha /= getMaxSlide();
					shadowPaint.setAlpha(Math.max(0, (int) (maxShadowAlpha * alpha)));
					if(shadowPaint.getAlpha() > 0) {
						canvas.drawRect(0, 0, getContentView().getLeft(), getHeight(), shadowPaint);
					}
					
					getRightIcon().setRotationY(180 * (1.0F - alpha));
					
					// - alpha overlay on top of the whole content
					OverlayLayout ovl = getOverlayLayout();
					ovl.setVisibility(View.VISIBLE);
					ovl.setAlpha((1.0F - alpha) * 0.7F);
				}
			}
		} else {
			if(opened || dragging || slideAnimator != null) {
				
				/* Drawing the shadow along the edge of the content view */
				canvas.save();
				shadowDrawable.setBounds(0, 0, DisplayUtils.dpToPx(getContext(), 8), getHeight());
				// Mirrored: the shadow starts at width - slideOffset, the same x where the dimmed
				// rectangle below begins.
				canvas.translate(getContentView().getRight() - slideOffset, 0);
				shadowDrawable.draw(canvas);
				canvas.restore();
				
				/* Darkening the uncovered area beside the content */
				if(slideOffset != 0) {
					float alpha = (float)(getMaxSlide() - slideOffset);
					alpha /= getMaxSlide();
					shadowPaint.setAlpha(Math.max(0, (int) (maxShadowAlpha * alpha)));
					if(shadowPaint.getAlpha() > 0) {
						canvas.drawRect(DisplayUtils.getScreenWidth(getContext()) - slideOffset,
								0, DisplayUtils.getScreenWidth(getContext()),
								getHeight(), shadowPaint);
					}
					
					// Here the arrow goes from 180 degrees when closed, matching the flip set in
					// buildContentLayout, to 0 when open.
					getRightIcon().setRotationY(180 * alpha);
					
					// - alpha overlay on top of the whole content
					OverlayLayout ovl = getOverlayLayout();
					ovl.setVisibility(View.VISIBLE);
					ovl.setAlpha((1.0F - alpha) * 0.7F);
				}
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Multi-finger events are never intercepted. Once shouldStartDrag returns true, the
		// framework sends the gesture's later events to onTouchEvent instead of the children.
		if(ev.getPointerCount() != 1)
			return false;
		return shouldStartDrag(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A down reaches here only if no child handled it; recording it and returning true keeps
		// the rest of the gesture coming here.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			shouldStartDrag(ev);
		} else {
			// Until a drag is recognised, each event is offered to shouldStartDrag and consumed
			// without moving anything.
			if(!dragging) {
				if(!shouldStartDrag(ev)) {
					return true;
				}
			}
			if(ev.getAction() != MotionEvent.ACTION_MOVE || isHorizontalDrag(ev)) {
				velocityTracker.addMovement(ev);
			}
			if(ev.getAction() == MotionEvent.ACTION_MOVE)
			{
				// Uses the oldest batched sample when the event carries history.
				float x = ev.getHistorySize() > 0 ? ev.getHistoricalX(0) : ev.getX();
				// dx is unsigned. With max 939, a drag of 300 px sets offset 300 when the gesture
				// started closed and 639 when it started open.
				int dx = Math.round(Math.abs(x - touchDownX));
				// limit the slide offset to maximum value
				if(openedAtStart) {
					setSlideOffset(getMaxSlide() - Math.min(getMaxSlide(), dx));
				} else {
					setSlideOffset(Math.max(0, dx));
				}
			} else if(ev.getAction() == MotionEvent.ACTION_UP) {
				// Velocity is in px per second, capped at maxFlingVelocity. A fast fling toggles
				// the state; otherwise the panel settles at the nearer end. With max 939, a closed
				// panel released at 500 opens, and one released at 400 closes again.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				if(Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity) {
					slideTo(!opened);
				} else if(!opened && slideOffset > getMaxSlide() / 2) {
					slideTo(true);
				} else if(opened && slideOffset < getMaxSlide() / 2) {
					slideTo(false);
				} else {
					slideTo(opened);
				}
				dragging = false;
				tracking = false;
			}
		}
		return true;
	}
}
