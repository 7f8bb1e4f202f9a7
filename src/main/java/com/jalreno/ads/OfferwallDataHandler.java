/*
 * Receives offerwall data. Errors are logged. Each array received replaces the cached settings on
 * the initialized config and is then passed to OfferwallAdapter.onAdsLoaded.
 */
package com.jalreno.ads;

import org.json.JSONArray;

class OfferwallDataHandler implements DataCallback {
    final OfferwallAdapter adapter;

    OfferwallDataHandler(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onError(String msg) {
        AdUtils.log(6, msg);
    }

    @Override
    public void onData(JSONArray settings) {
        AdConfig.initializedInstance.cachedSettings = settings;
        adapter.onAdsLoaded(settings);
    }
}
