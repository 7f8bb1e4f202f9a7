package com.jalreno.ads;

/**
 * Interface that gets notified when HttpRequester returned a response
 */
interface ResponseCallback {
    /**
     * code is the HTTP status; for 498 or 499, response is the status message.
     */
    public void onResponse(String response, int code);
    /**
     * Also receives exceptions thrown from onResponse.
     */
    public void onError(Throwable e);
}
