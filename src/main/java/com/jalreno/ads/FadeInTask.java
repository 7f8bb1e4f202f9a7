/*
 * Fades one list row in over 750 ms, then clears the adapter's animateIn flag so rows bound
 * afterwards appear without fading.
 */
package com.jalreno.ads;

import android.view.View;

class FadeInTask implements Runnable {
    final OfferListAdapter adapter;
    final View view;

    FadeInTask(OfferListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void run() {
        AdUtils.fadeView(this.view, true, 750, 0, null);
        adapter.animateIn = false;
    }
}
