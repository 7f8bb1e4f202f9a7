/*
 * When run, calls the owner's callable and discards its result, printing any exception instead of
 * propagating it.
 */
package com.jalreno.ads;

class DelayedCallRunnable implements Runnable {
    final FadeOutRunnable owner;

    DelayedCallRunnable(FadeOutRunnable fadeOutRunnable) {
        owner = fadeOutRunnable;
    }

    @Override
    public void run() {
        try {
            owner.callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
