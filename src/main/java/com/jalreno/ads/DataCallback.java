/*
 * Receives either a parsed JSON array or an error message from a request.
 */
package com.jalreno.ads;

import org.json.JSONArray;

interface DataCallback {
    void onError(String error);

    void onData(JSONArray data);
}
