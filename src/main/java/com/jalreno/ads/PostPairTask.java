/*
 * Sends one name/value pair as a POST through HttpRequester.sendPost on the thread that runs it.
 * postPairAsync starts it on a new thread, and the results go to callback there.
 */
package com.jalreno.ads;

import android.content.Context;

class PostPairTask implements Runnable {
    final HttpRequester requester;
    final Context context;
    final String url;
    final ResponseCallback callback;
    final String name;
    final String value;

    PostPairTask(HttpRequester requester, Context context, String url, ResponseCallback callback,
                 String name, String value) {
        this.requester = requester;
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        // buildQuery drops a null or empty name or value, which leaves the POST body empty.
        requester.sendPost(context, url, callback, new NameValuePair(name, value));
    }
}
