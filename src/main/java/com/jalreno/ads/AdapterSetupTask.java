/*
 * Installs a new animated OfferListAdapter for the offers on the offerwall's list. It then fades
 * the list in over 1000 ms and the web view out over 700 ms, and HideProgressTask releases the web
 * view when that fade ends.
 */
package com.jalreno.ads;

import java.util.ArrayList;

class AdapterSetupTask implements Runnable {
    final OfferwallView offerwall;
    final ArrayList offers;

    AdapterSetupTask(OfferwallView offerwall, ArrayList offers) {
        this.offerwall = offerwall;
        this.offers = offers;
    }

    @Override
    public void run() {
        // The two-argument constructor turns on animateIn, so rows fade in when they are first
        // bound.
        offerwall.loader = new OfferListAdapter(offerwall.activity, offers);
        offerwall.listView.setAdapter(offerwall.loader);
        AdUtils.fadeView(offerwall.listView, true, 1000, 0, null);
        AdUtils.fadeView(offerwall.webView, false, 700, 0, new HideProgressTask(this));
    }
}
