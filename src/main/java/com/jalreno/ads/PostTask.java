/*
 * Holds the arguments for a POST so postAsync can run sendPost on a new thread, where the response
 * and any error reach callback.
 */
package com.jalreno.ads;

import android.content.Context;

class PostTask implements Runnable {
    final HttpRequester requester;
    final Context context;
    final String url;
    final ResponseCallback callback;
    /**
     * The array is stored as given, so later changes by the caller show up in the request.
     */
    final NameValuePair[] params;

    PostTask(HttpRequester requester, Context context, String url, ResponseCallback callback,
             NameValuePair[] params) {
        this.requester = requester;
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        requester.sendPost(context, url, callback, params);
    }
}
