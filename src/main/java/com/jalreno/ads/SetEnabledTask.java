/*
 * Callable holding one boolean, which it passes to AdJalrenoSDK.setPersistentVideoMode when
 * called; it returns null because only that effect matters.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

final class SetEnabledTask implements Callable {

    final boolean enabled;

    SetEnabledTask(final boolean enabled) {
        this.enabled = enabled;
    }

    public final Void applyEnabled() {
        AdJalrenoSDK.setPersistentVideoMode(enabled);
        return null;
    }

    @Override
    public Object call() {
        return applyEnabled();
    }
}
