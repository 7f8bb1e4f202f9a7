/*
 * Applies a received offer list to the offerwall adapter: it records the list size, recomputes the
 * ad positions, hands the offers to the inner adapter and refreshes the display.
 */
package com.jalreno.ads;

import java.util.ArrayList;

class OfferwallPageUpdateTask implements Runnable {
    final OfferwallAdapter adapter;
    final ArrayList offers;

    OfferwallPageUpdateTask(OfferwallAdapter adapter, ArrayList offers) {
        this.adapter = adapter;
        this.offers = offers;
    }

    @Override
    public void run() {
        adapter.insertedAdCount = offers.size();
        // Fewer offers than expected caps the ad units: 3 offers against a calculateAdCount of 5
        // sets maxAdUnits to 3.
        if (offers.size() < adapter.calculateAdCount()) {
            adapter.maxAdUnits = offers.size();
        }
        adapter.calculateAdPositions();
        adapter.adAdapter.setOffers(offers);
        adapter.refreshDisplay();
    }
}
