/*
 * Callbacks a countdown raises when its animation starts, is cancelled, and ends.
 */
package com.jalreno.ads;

interface CountdownListener {

    void onCountdownStart();

    void onCountdownCancel();

    void onCountdownEnd();
}
