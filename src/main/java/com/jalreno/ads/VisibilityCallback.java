package com.jalreno.ads;

/**
 * Interface that gets notified when the overlay has been shown or hidden
 */
interface VisibilityCallback {
    /**
     * Invoked once a show transition has finished.
     */
    public void onShow();
    /**
     * Invoked once a hide transition has finished.
     */
    public void onHide();
}
