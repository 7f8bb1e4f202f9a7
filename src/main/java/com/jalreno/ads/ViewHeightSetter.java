/*
 * Transformer that reads each value as a decimal integer string, sets it as the view's layout
 * height in pixels, and then requests a layout so the change shows.
 */
package com.jalreno.ads;

import android.view.View;

final class ViewHeightSetter implements Transformer {

    final View view;

    ViewHeightSetter(final View view) {
        this.view = view;
    }

    @Override
    public final Object transform(final Object value) {
        return setHeight((String) value);
    }

    public final Void setHeight(final String value) {
        // Text that is not a whole number throws NumberFormatException here, so values must come
        // as integers, such as those from an int animator.
        view.getLayoutParams().height = Integer.parseInt(value);
        view.requestLayout();
        return null;
    }
}
