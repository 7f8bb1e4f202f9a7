/*
 * Callable that hands the stored VideoStatusEvents to AdJalrenoSDK.requestVideoInternal when
 * called, and returns null because only that call's effect is used.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

final class VideoEventsTask implements Callable {

    final VideoStatusEvents events;

    VideoEventsTask(final VideoStatusEvents events) {
        this.events = events;
    }

    public final Void applyVideoEvents() {
        AdJalrenoSDK.requestVideoInternal(events);
        return null;
    }

    @Override
    public Object call() {
        return applyVideoEvents();
    }
}
