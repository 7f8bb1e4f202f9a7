/*
 * Animation callback that parses each value, given as a string, into a float and sets it as the
 * layout's alpha; for example, "0.5" makes the layout half transparent.
 */
package com.jalreno.ads;

import android.widget.RelativeLayout;

class LayoutAlphaCallback implements Transformer {
    final AdJalrenoActivity activity;
    final RelativeLayout layout;

    LayoutAlphaCallback(AdJalrenoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public Object transform(Object object) {
        return applyAlpha((String) object);
    }

    public Void applyAlpha(String object) {
        // Float.parseFloat throws NumberFormatException on a value that is not numeric.
        this.layout.setAlpha(Float.parseFloat(object));
        return null;
    }
}
