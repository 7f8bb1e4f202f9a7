/*
 * Animation callback for FadeInRunnable that parses each animated value, which arrives as a
 * string, and writes it to the layout's alpha.
 */
package com.jalreno.ads;

class FadeInCallback implements Transformer {
    final FadeInRunnable fadeIn;

    FadeInCallback(FadeInRunnable fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public Object transform(Object object) {
        return applyAlpha((String) object);
    }

    public Void applyAlpha(String object) {
        // Set the alpha to a float between 0 and 1
        fadeIn.layout.setAlpha(Float.parseFloat(object));
        return null;
    }
}
