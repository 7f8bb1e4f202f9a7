/*
 * Broadcast receiver with two roles. For the initialized action it unregisters itself, leaves the
 * shared receiver list and runs its callback. Any other intent is reported as a download of the
 * package named in the intent data.
 */
package com.jalreno.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;

class InitializedReceiver extends BroadcastReceiver {
    public static final String ACTION_INITIALIZED = "com.jalreno.ads.initialized";
    private Callable callback;

    public InitializedReceiver() {
    }

    public InitializedReceiver(Callable callable) {
        callback = callable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This literal is the same as ACTION_INITIALIZED.
        if ("com.jalreno.ads.initialized".equals(intent.getAction())) {
            // Unregistering first makes this a one-shot receiver for the initialized action.
            context.unregisterReceiver(this);
            if (AdConfig.instance != null) {
                AdConfig.instance.receivers.remove(this);
            }
            try {
                callback.call();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Uses the encoded scheme-specific part of the data URI, so package:com.example.app gives
        // com.example.app.
        AdConfig.registerDownload(context, intent.getData().getEncodedSchemeSpecificPart(), context.getPackageName());
    }
}
