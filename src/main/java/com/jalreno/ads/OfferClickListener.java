/*
 * Per-row click listener, attached when the adapter is clickable; starts the press animation with
 * the offer bound to that row.
 */
package com.jalreno.ads;

import android.view.View;

import java.util.HashMap;

class OfferClickListener implements View.OnClickListener {
    final OfferListAdapter adapter;
    final HashMap offer;

    OfferClickListener(OfferListAdapter adapter, HashMap offer) {
        this.adapter = adapter;
        this.offer = offer;
    }

    @Override
    public void onClick(View view) {
        OfferListAdapter.animateClick(adapter.context, view, offer);
    }
}
