package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that binary-searches a text size between min and max so the laid-out text fits the
 * view's height. If even the minimum size overflows, it cuts the last visible line and adds an
 * ellipsis.
 */
@SuppressLint("AppCompatCustomView")
class AutoResizeTextView extends TextView {

    // Default minimum text size for this text view
    public static final float DEFAULT_MIN_TEXT_SIZE = 8;

    // Maximum number of binary search steps when fitting the text size
    private static final int MAX_ITERATIONS = 30;

    // Our ellipsis string
    private static final String ELLIPSIS = "...";

    // Default maximum text size
    public static final float DEFAULT_MAX_TEXT_SIZE = 128;

    // Represents the interface to be notified whenever the text size has been
    // adjusted
    private OnTextResizeListener resizeListener;

    /**
     * Set when the size or text changes, so that the next onLayout refits even when the bounds are
     * unchanged.
     */
    private boolean needsResize = false;

    // Holds the text size limits
    private float maxTextSize = DEFAULT_MAX_TEXT_SIZE;
    private float minTextSize = DEFAULT_MIN_TEXT_SIZE;

    // Line spacing multiplier and extra
    private float spacingMult = 1.0f;
    private float spacingAdd = 0.0f;

    // Whether the text is ellipsized when it doesn't fit at the minimum size
    private boolean enableSizing = true;

    // Store original text size
    private float originalTextSize = getTextSize();

    // Default constructors

    public AutoResizeTextView(Context context) {

        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attributeSet) {

        this(context, attributeSet, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attributeSet, int defStyle) {

        super(context, attributeSet, defStyle);

    }

    // Measures the height of the text laid out with the given text size
    private int measureHeight(final CharSequence source, final TextPaint paint, final int maxWidth, final float textSize) {
        // Works on a copy so that probing sizes leaves the view's own paint untouched.
        final TextPaint testPaint = new TextPaint(paint);
        testPaint.setTextSize(textSize);
        final StaticLayout layout = new StaticLayout(source, testPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);
        return layout.getHeight();
    }

    /**
     * @return the current maximum text size for the text view
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Resets the text size to the original size
     */
    public void resetTextSize() {
        // Zero or a negative value means no size was recorded, so nothing is restored.
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }

    /**
     * Set the upper text size limit and invalidate the view
     *
     * @param maxTextSize the new maximum text size
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Resize the text size to fit the given width and height
     */
    public void resizeText(final int width, final int height) {

        final CharSequence text = getText();

        // Do not resize if the view does not have dimensions or there is no
        // text or if originalTextSize has not been initialized

        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0)
            return;

        final TextPaint paint = getPaint();
        final float oldTextSize = paint.getTextSize();

        // The lower bound is treated as fitting and the upper bound may not fit. With the
        // defaults, 8 and 128, the first probe is 68.
        float targetHeight1 = minTextSize;
        float targetHeight2 = maxTextSize;
        float targetHeight = (targetHeight1 + targetHeight2) / 2.0f;

        measureHeight(text, paint, width, targetHeight);

        int count = 1;
        // Stops once the bounds are within 1px or after MAX_ITERATIONS probes. The range 8..128
        // narrows to below 1 in 7 steps, since 120 / 2^7 = 0.94.
        while (count < MAX_ITERATIONS && targetHeight2 - targetHeight1 > 1.0f) {
            targetHeight = (targetHeight1 + targetHeight2) / 2.0f;

            if (measureHeight(text, paint, width, targetHeight) <= height) {
                targetHeight1 = targetHeight;
            } else {
                targetHeight2 = targetHeight;
            }
            count++;
        }
        // This is the largest probed size that fitted, or minTextSize if no probe did.
        targetHeight = targetHeight1;

        count = measureHeight(text, paint, width, targetHeight);
        // Text is cut only when nothing fitted. targetHeight equals minTextSize exactly only if no
        // probe ever raised the lower bound.
        if (enableSizing && targetHeight == minTextSize && count > height) {
            final TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextSize(targetHeight);
            final StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
            if (staticLayout.getLineCount() > 0) {
                // The line at the bottom edge is only partly shown, so the one above it is the
                // last fully visible line. If no line is fully visible, the text is cleared.
                int lastLine = staticLayout.getLineForVertical(height) - 1;
                if (lastLine < 0) {
                    setText("");
                } else {

                    int start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint.measureText(ELLIPSIS);
                    // Drops characters from the end of that line until the line plus the ellipsis
                    // fit the width.
                    while (width < lineWidth + ellipseWidth)
                        lineWidth = textPaint.measureText(text.subSequence(start, --end + 1).toString());
                    // This setText fires onTextChanged, which resets the size and sets
                    // needsResize. The flag is cleared again at the end of this method, so the cut
                    // text is not refitted.
                    setText(text.subSequence(0, end) + ELLIPSIS);
                }

            }
        }
        // Apply the new text size and re-apply the line spacing
        setTextSize(TypedValue.COMPLEX_UNIT_PX, targetHeight);
        // Add comes before mult, matching TextView's parameter order. This call goes through the
        // override, so the spacing fields stay in step.
        setLineSpacing(spacingAdd, spacingMult);

        // Notify the listener if registered
        if (resizeListener != null) {
            resizeListener.onTextResize(this, oldTextSize, targetHeight);
        }

        // Reset force resize flag
        needsResize = false;
    }

    // Set the resize listener
    public void setOnTextResizeListener(OnTextResizeListener listener) {
        resizeListener = listener;
    }

    // Enable or disable ellipsizing at the minimum text size
    public void setEnableSizing(boolean enableSizing) {
        this.enableSizing = enableSizing;
    }

    // Whether ellipsizing at the minimum text size is enabled
    public boolean isEnableSizing() {
        return enableSizing;
    }

    /**
     * @return the current minimum text size for the text view
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Fits to the current size minus padding. Before the first layout, width and height are zero,
     * so nothing happens.
     */
    public void autoResize() {
        final int height = getHeight() - getPaddingBottom() - getPaddingTop();
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(width, height);
    }

    // Set the minimum text size for this text view
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // Compound padding also excludes the space taken by compound drawables.
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();

            // Fits before super.onLayout, so the text is already resized when the layout is
            // applied.
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            // Only sets the flag; the fit itself happens in the next onLayout.
            needsResize = true;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Flagged first so that the following layout refits the new text.
        needsResize = true;
        // Reset the text size so it is fitted again for the new text
        resetTextSize();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels whatever unit was passed. This pixel size is what
        // resetTextSize restores; after a fit it is the fitted size.
        originalTextSize = getTextSize();
    }


    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Same as above: the stored size is always in pixels.
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);

        // Stored so that the measuring layouts use the same spacing as the view.
        spacingMult = mult;
        spacingAdd = add;
    }
}
