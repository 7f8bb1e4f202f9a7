/*
 * Parses a string as a float, stores it as the panel's icon alpha, and then invalidates the panel
 * so it redraws with the new value.
 */
package com.jalreno.ads;

class FloatValueSetter implements Transformer {
    final HideAnimationStarter host;

    FloatValueSetter(HideAnimationStarter host) {
        this.host = host;
    }

    @Override
    public Object transform(Object input) {
        return applyFloat((String) input);
    }

    public Void applyFloat(String input) {
        // Input that is not numeric throws NumberFormatException.
        host.panel.iconAlpha = Float.parseFloat(input);
        host.panel.invalidate();
        return null;
    }
}
