/*
 * Callable for the preference countdown task that refreshes the preference's container through
 * updateContainer(false) and returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class PreferenceTimerCallable implements Callable {
    final PreferenceCountdownTask task;

    PreferenceTimerCallable(PreferenceCountdownTask task) {
        this.task = task;
    }

    public Void refreshPreference() {
        task.preference.updateContainer(false);
        return null;
    }

    @Override
    public Object call() {
        return refreshPreference();
    }
}
