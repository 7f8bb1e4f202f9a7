/*
 * Applies a height, given as text, to the layout params of the view fixed at construction.
 * transform is the Transformer entry point, and setHeight does the work.
 */
package com.jalreno.ads;

import android.view.View;

final class CollapseHeightSetter implements Transformer {
    final View view;

    CollapseHeightSetter(View view) {
        this.view = view;
    }

    @Override
    public final Object transform(Object height2) {
        // Input other than a String throws ClassCastException here, before any parsing.
        return setHeight((String) height2);
    }

    public final Void setHeight(String height2) {
        // Throws NumberFormatException unless the text is an integer; requestLayout applies the
        // new height.
        view.getLayoutParams().height = Integer.parseInt(height2);
        view.requestLayout();
        return null;
    }
}
