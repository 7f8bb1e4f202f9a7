/*
 * JobService that reports newly seen packages each time its job runs and finishes synchronously.
 * From onDestroy it schedules the next tracking job for as long as the ad has not expired.
 */
package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class AppDownloadTrackingJobService extends JobService {

    private boolean isTrackingNeeded () {
        return !AdUtils.isAdExpired(getApplicationContext());
    }
    
    @Override
    public void onDestroy () {
        super.onDestroy();
        if (isTrackingNeeded()) {
            AdUtils.scheduleTrackingJob(getApplicationContext());
        }
    }
    
    @Override
    public boolean onStartJob (JobParameters job) {
        AdUtils.reportNewPackages(getApplicationContext());
        // Returning false tells JobScheduler the work is already complete.
        return false;
    }
    
    @Override
    public boolean onStopJob (JobParameters job) {
        return false;
    }
}
