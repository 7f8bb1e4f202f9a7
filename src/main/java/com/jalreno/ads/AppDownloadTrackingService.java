/*
 * Service that listens for package events through an InitializedReceiver while a refresh timer
 * runs, with a StopServiceRunnable handed to the timer. onDestroy undoes onCreate's setup. If the
 * ad has not expired, it also records the tracking service as running.
 */
package com.jalreno.ads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

public class AppDownloadTrackingService extends Service {
	
	private BroadcastReceiver downloadReceiver;

	@Override
	public IBinder onBind (Intent intent) {
		return null;
	}

	@Override
	public void onCreate () {
		downloadReceiver = new InitializedReceiver();
		AdUtils.registerPackageReceiver(getApplicationContext(), downloadReceiver);
		AdUtils.startRefreshTimer(getApplicationContext(), new StopServiceRunnable(this));
	}

	@Override
	public void onDestroy () {
		AdUtils.cancelRefreshTimer();
		AdUtils.unregisterPackageReceiver(getApplicationContext(), downloadReceiver);
		downloadReceiver = null;
		if (!AdUtils.isAdExpired(getApplicationContext())) {
			AdUtils.setTrackingServiceRunning(getApplicationContext(), true);
		}
	}

	@Override
	public int onStartCommand (Intent intent, int flag, int startId) {
		// START_STICKY asks Android to recreate the service after it is killed.
		return START_STICKY;
	}

}
