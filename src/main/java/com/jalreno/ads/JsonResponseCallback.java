/*
 * Adapts a raw string response to DataCallback. The body is parsed as a JSON array and passed to
 * onData, while parse failures and request errors reach onError as their messages. The HTTP code
 * is not consulted.
 */
package com.jalreno.ads;

import org.json.JSONArray;
import org.json.JSONException;

final class JsonResponseCallback implements ResponseCallback {
    final DataCallback callback;

    JsonResponseCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response, int httpCode) {
        try {
            JSONArray data = new JSONArray(response);
            this.callback.onData(data);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }

    @Override
    public final void onError(Throwable error) {
        if (callback != null) {
            callback.onError(error.getMessage());
        }
    }
}
