/*
 * Draws a circular countdown into a fixed 200 by 200 pixel bitmap and shows that bitmap as the
 * view's image. The ring's arc length, its red-to-green colour and the number in the middle all
 * come from the current value measured against maxValue. startAnimation runs a linear
 * ValueAnimator from maxValue down to 0 over maxValue seconds. On each frame
 * CircleProgressUpdateListener redraws through the package-visible bitmap, canvas and paint
 * fields, and CircleAnimatorListener forwards start, cancel and end to the listener. The bitmap is
 * recycled on detach and made again on attach.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
class CircleCountdownView extends ImageView {
    /**
     * Bitmap, canvas and paint are shared with CircleProgressUpdateListener, which draws through
     * them on each frame; the canvas and bitmap are always replaced together, so the canvas draws
     * into this bitmap.
     */
    Bitmap bitmap;
    Canvas canvas;
    Paint paint;
    CountdownListener listener;
    /**
     * Package-visible so the update listener can scale animated values against it; setMaxValue
     * only ever stores positive values.
     */
    int maxValue;
    private int currentValue;
    private String color;
    private ValueAnimator animator;

    public CircleCountdownView(Context context) {
        super(context);
        init();
    }

    public CircleCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Idle frame: a grey ring fully covered by a blue circle, with a dash in the text colour in
     * place of a number.
     */
    private void drawIdle(Canvas canvas, Paint paint) {
        int width = 200;
        int height = 200;
        int counterSize = 160;
        int strokeWidth = 20;
        // With a 200 pixel canvas and a 160 pixel ring the margins are 20, giving a box from 20,20
        // to 180,180 around the centre at 100,100.
        int left = (width - counterSize) / 2;
        int top = (height - counterSize) / 2;
        int right = width - (width - counterSize) / 2;
        int bottom = height - (height - counterSize) / 2;
        // CLEAR wipes the previous frame to transparent, which is needed because every frame is
        // drawn into the same bitmap.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(width / 2f, height / 2f, counterSize / 2f, paint);
        paint.setColor(Color.parseColor("#27a2ff"));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        rectF.set(left, top, right, bottom);
        float angle = 270;
        float length = 360;
        // A start of 270 degrees puts the arc's start at the top of the circle, and a 360 degree
        // sweep closes the ring.
        canvas.drawArc(rectF, angle, length, false, paint);
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(this.color));
        paint.setStyle(Paint.Style.FILL);
        int textSize = 90;
        paint.setTextSize(textSize);
        // Moving the baseline down by a third of the text size roughly centres the glyph around
        // the middle.
        canvas.drawText("-", width / 2f, (height / 2f) + (paint.getTextSize() / 3f), paint);
    }

    /**
     * Draws one frame for a value from 0 to maxValue, and a negative value leaves the bitmap
     * unchanged. The float arguments let the animator pass fractional values.
     */
    final void drawProgress(Canvas canvas, Paint paint, float maxValue, float currentValue) {
        if (currentValue < 0) {
            return;
        }
        int width = 200;
        int height = 200;
        int counterSize = 160;
        int strokeWidth = 20;
        int left = (width - counterSize) / 2;
        int top = (height - counterSize) / 2;
        int right = width - (width - counterSize) / 2;
        int bottom = height - (height - counterSize) / 2;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(width / 2f, height / 2f, counterSize / 2f, paint);
        int minColor = 255;
        int g = 255;
        int b = 0;
        // The arc colour goes from red at 0 through yellow at half to green at maxValue. Below
        // half the green channel rises; from half upward the red channel falls. With maxValue 10,
        // a value of 2.5 gives green (5/10)*255 = 127, so #ff7f00, and a value of 7.5 gives red
        // 127, so #7fff00.
        if (currentValue < maxValue / 2) {
            g = (int) ((currentValue * 2) / maxValue * 255);
        } else {
            minColor = (int) (((maxValue - currentValue) * 2) / maxValue * 255);
        }
        String color = String.format("#%02x%02x%02x", minColor, g, b);
        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        rectF.set(left, top, right, bottom);
        float angle = 270;
        // The sweep follows the remaining fraction: a value of 4 out of 10 gives 360*4/10 = 144
        // degrees clockwise from the top.
        float length = 360f * currentValue;
        length = length / maxValue;
        canvas.drawArc(rectF, angle, length, false, paint);
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(this.color));
        paint.setStyle(Paint.Style.FILL);
        int textSize = 90;
        paint.setTextSize(textSize);
        // The cast drops the fraction, so 3.9 shows as 3 while the animation runs.
        canvas.drawText("" + (int) currentValue, width / 2f, (height / 2f) + (paint.getTextSize() / 3f), paint);
    }

    /**
     * Shared setup for every constructor: one 200 by 200 bitmap with its canvas, a new Paint, a
     * full countdown of 10 out of 10, and white text.
     */
    private void init() {
        int width = 200;
        int height = 200;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        maxValue = 10;
        currentValue = 10;
        this.color = "#ffffff";
    }

    /**
     * Draws the stored values and then sets the bitmap again, so the view shows the new frame.
     */
    private void redraw() {
        drawProgress(canvas, paint, maxValue, currentValue);
        setImageBitmap(bitmap);
    }

    public float getMaxValue() {
        return maxValue;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * Draws the idle ring with its dash in place of the countdown and shows it.
     */
    public void updateIdleFrame() {
        drawIdle(canvas, paint);
        setImageBitmap(bitmap);
    }

    /**
     * Rejects zero and negatives, which would divide by zero in the colour and arc maths. Sets the
     * countdown back to full before drawing it.
     */
    public void setMaxValue(int initialValue) {
        if (initialValue <= 0) {
            throw new RuntimeException("Initial value must be positive");
        }
        maxValue = initialValue;
        currentValue = maxValue;
        redraw();
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Only strings that Utils.validateHexColor accepts are stored, because drawing passes this
     * colour to Color.parseColor; the new colour shows from the next redraw.
     */
    public void setColor(String color) {
        if (Utils.validateHexColor(color)) {
            this.color = color;
        } else {
            throw new RuntimeException("Wrong hex color format");
        }
    }

    /**
     * Only usable after startAnimation, since animator is not set until then.
     */
    public void cancelAnimation() {
        animator.cancel();
    }

    /**
     * Values above maxValue are clamped to it, and negative values throw; the bitmap is redrawn in
     * both of the other cases.
     */
    public void setCurrentValue(int currentValue) {
        if (currentValue < 0) {
            throw new RuntimeException("Current value must be positive or zero");
        }
        if (currentValue > maxValue) {
            this.currentValue = maxValue;
        } else {
            this.currentValue = currentValue;
        }
        redraw();
    }

    public void startAnimation() {
        // Each call makes a new animator that counts from maxValue down to 0 at one unit per
        // second, so a maxValue of 5 runs 5000 ms. The linear interpolator shrinks the ring at a
        // steady speed.
        animator = ValueAnimator.ofFloat(1f * maxValue, 0);
        animator.addUpdateListener(new CircleProgressUpdateListener(this));
        animator.addListener(new CircleAnimatorListener(this));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(maxValue * 1000);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmap recycled on detach is made again, so a view added back draws.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        // In the layout editor a fixed sample frame of 7 out of 10 is shown at 50 by 50; at run
        // time the idle frame is shown.
        if (isInEditMode()) {
            getLayoutParams().height = 50;
            getLayoutParams().width = 50;
            drawProgress(canvas, paint, 10, 7);
            setImageBitmap(bitmap);
        } else {
            updateIdleFrame();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixels on detach; setting the field to null tells onAttachedToWindow
        // to make a new bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}
