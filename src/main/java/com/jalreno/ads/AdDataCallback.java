/*
 * Receives offer data for the offerwall. Errors are only logged. Each array received goes to
 * OfferwallView.populate, and the first one is also cached on the shared initialized config.
 */
package com.jalreno.ads;

import org.json.JSONArray;

class AdDataCallback implements DataCallback {
    final OfferwallView offerwall;

    AdDataCallback(OfferwallView offerwall) {
        this.offerwall = offerwall;
    }

    @Override
    public void onError(String msg) {
        AdUtils.log(6, msg);
    }

    @Override
    public void onData(JSONArray offers) {
        if (AdConfig.initializedInstance.cachedInstalledApps == null) {
            AdConfig.initializedInstance.cachedInstalledApps = offers;
        }
        offerwall.populate(offers);
    }
}
