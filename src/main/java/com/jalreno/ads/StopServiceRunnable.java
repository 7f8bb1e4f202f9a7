/*
 * Runnable that, when run, stops the given AppDownloadTrackingService by calling its stopSelf.
 */
package com.jalreno.ads;

class StopServiceRunnable implements Runnable {

    final AppDownloadTrackingService service;

    StopServiceRunnable(final AppDownloadTrackingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
