/*
 * Background job that blocks on AdConfig.lock until the SDK config has an activity and the network
 * is up, then registers an InitializedReceiver and adds it to the config's receivers list. Each
 * wait returns only on a notify of AdConfig.lock, an interrupt or a spurious wakeup, so progress
 * depends on something notifying that lock.
 */
package com.jalreno.ads;

import android.content.IntentFilter;

import java.util.concurrent.Callable;

final class NetworkWaitRunnable implements Runnable {

    final Callable task;

    NetworkWaitRunnable(final Callable task) {
        super();
        this.task = task;
    }

    // Waits for an activity and a network connection, then registers a receiver
    // that runs the task once the SDK has been initialized
    @Override
    public final void run() {
        // An interrupt ends the wait silently, and the task is then never registered.
        try {
            synchronized (AdConfig.lock) {
                while (AdConfig.instance == null || AdConfig.instance.activity == null) {
                    AdConfig.lock.wait();
                }
                // Waiting stops once the network is up or the activity is finishing; an activity
                // cleared during the wait also ends it.
                while (!Utils.isNetworkAvailable(AdConfig.instance.activity) && !AdConfig.instance.activity.isFinishing()) {
                    AdConfig.lock.wait();
                    if (AdConfig.instance.activity == null) {
                        break;
                    }
                }
                // Registers only for an activity that is present and not finishing; otherwise the
                // task is dropped without a receiver.
                if (AdConfig.instance.activity != null && !AdConfig.instance.activity.isFinishing()) {
                    final InitializedReceiver receiver = new InitializedReceiver(task);
                    final AdConfig config = AdConfig.instance;
                    config.activity.registerReceiver(receiver, new IntentFilter("com.jalreno.ads.initialized"));
                    config.receivers.add(receiver);
                }
            }
        } catch (InterruptedException ignored) {
        }
    }
}
