/*
 * Callable that restarts the offerwall adapter's refresh timer and always returns null, for use
 * where a Callable is required, such as InitializedReceiver.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class OfferwallRefreshCallable implements Callable {
    final OfferwallAdapter adapter;

    OfferwallRefreshCallable(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    public Void refresh() {
        adapter.startRefreshTimer();
        return null;
    }

    @Override
    public Object call() {
        return refresh();
    }
}
