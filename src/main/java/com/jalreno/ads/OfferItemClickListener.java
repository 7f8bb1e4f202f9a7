/*
 * List-level item click handler for the offerwall. It looks up the offer map at the clicked
 * position and starts the press animation, using the offerwall's activity as context.
 */
package com.jalreno.ads;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class OfferItemClickListener implements AdapterView.OnItemClickListener {
    final OfferwallView offerwall;

    OfferItemClickListener(OfferwallView offerwall) {
        this.offerwall = offerwall;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        HashMap selected = (HashMap) adapterView.getItemAtPosition(i);
        OfferListAdapter.animateClick(offerwall.activity, view, selected);
    }
}
