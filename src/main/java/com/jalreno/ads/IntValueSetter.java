/*
 * Parses a string as an int, stores it as the host's shadow offset, and then requests layout of
 * the left icon so the new offset is applied.
 */
package com.jalreno.ads;

class IntValueSetter implements Transformer {
    final SwipeDrawerLayout host;

    IntValueSetter(SwipeDrawerLayout host) {
        this.host = host;
    }

    @Override
    public Object transform(Object input) {
        return applyInt((String) input);
    }

    public Void applyInt(String input) {
        host.shadowOffset = Integer.parseInt(input);
        host.getLeftIcon().requestLayout();
        return null;
    }
}
