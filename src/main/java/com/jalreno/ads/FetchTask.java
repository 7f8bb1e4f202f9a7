/*
 * Holds the arguments for one HttpRequester GET so fetchAsync can run it on a new thread, where
 * the result and any error are passed to callback.
 */
package com.jalreno.ads;

class FetchTask implements Runnable {
    final HttpRequester requester;
    final String url;
    final ResponseCallback callback;

    FetchTask(HttpRequester requester, String url, ResponseCallback callback) {
        this.requester = requester;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        requester.executeGet(url, callback);
    }
}
