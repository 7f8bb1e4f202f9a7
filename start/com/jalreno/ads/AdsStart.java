package com.jalreno.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.LinearLayout;

import adserver.AdServer;
import com.jalreno.android.ads.HouseAds;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The ad SDK on the stand-in ad server: HouseAds.initAds runs on an activity, and the SDK's state,
 * the server's requests and the scheduled alarm are printed.
 * Inputs: -Dads.job=init (the only job so far), -Dads.port=N (0 picks a free port).
 * -Dads.job=notification fires the alarm and prints the posted notification; -Dads.job=tracking clicks an
 * offer, installs its app and runs the tracking job.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsStart {

    @Test
    public void run() throws Exception {
        String job = System.getProperty("ads.job", "init");
        AdServer server = new AdServer(AdServer.readData("stubs/adserver/adserver.json"));
        String base = server.start(Integer.getInteger("ads.port", 0));
        System.setProperty("ads.baseUrl", base);
        System.out.println("stand-in ad server: " + base);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new LinearLayout(activity));
        HouseAds.initAds(activity);
        waitFor(() -> AdUtils.isAdAvailable() && AdConfig.instance.receivers.isEmpty());

        System.out.println("initialized: " + AdUtils.isAdAvailable()
                + ", country " + AdConfig.initializedInstance.countryCode + ", app id " + AdConfig.initializedInstance.appId);
        System.out.println("available: banners " + AdJalrenoSDK.areBannersAvailable()
                + ", interstitials " + AdJalrenoSDK.areInterstitialsAvailable()
                + ", notifications " + AdJalrenoSDK.areNotificationsAvailable()
                + ", offerwalls " + AdJalrenoSDK.areOfferwallsAvailable()
                + ", videos " + AdJalrenoSDK.areVideosAvailable()
                + ", skip video " + AdJalrenoSDK.canSkipVideo());
        System.out.println("interstitials enabled by the app: " + InterstitialManager.isReady());
        switch (job) {
            case "init":
                break;
            case "notification":
                fireNotification(activity);
                break;
            case "tracking":
                trackInstall(activity, server);
                break;
            default:
                System.out.println("unknown job: " + job);
        }
        printAlarm(activity);
        System.out.println("requests received:");
        for (String request : server.requests.toArray(new String[0])) {
            System.out.println("  " + request);
        }
        server.stop();
    }

    /** Fires the alarm HouseAds set, as the system would, and prints the notification that is posted. */
    static void fireNotification(Activity activity) throws Exception {
        // The device's default notification sound, which the ringtone plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        System.out.println("alarm for " + AdUtils.formatTimestamp(alarm.getTriggerAtMs()) + " fired now");
        alarms.fireAlarm(alarm);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() > 0);
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            System.out.println("posted: title \"" + posted.extras.getString(Notification.EXTRA_TITLE)
                    + "\", text \"" + posted.extras.getString(Notification.EXTRA_TEXT)
                    + "\"; expanded: \"" + posted.extras.getString(Notification.EXTRA_TITLE_BIG)
                    + "\", \"" + posted.extras.getString(Notification.EXTRA_BIG_TEXT) + "\"");
            System.out.println("  colour " + String.format("#%06x", posted.color & 0xffffff)
                    + ", small icon " + activity.getResources().getResourceName(posted.getSmallIcon().getResId())
                    + ", large icon " + posted.getLargeIcon() + ", channel light "
                    + String.format("#%06x", manager.getNotificationChannel(posted.getChannelId()).getLightColor() & 0xffffff));
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            System.out.println("  tap: " + tap.getAction() + " " + tap.getDataString());
        }
        if (shadowOf(manager).size() == 0) {
            System.out.println("posted: none");
        }
        System.out.print("next ");
    }

    /** Clicks the first offer, installs its app and runs the tracking job, as the store and the system would. */
    static void trackInstall(Activity activity, AdServer server) throws Exception {
        HashMap offer = (HashMap) OfferwallView.parseOffers(server.data.getJSONArray("offers")).get(0);
        OfferListAdapter.openOffer(activity, offer);
        System.out.println("click: " + offer.get("title") + " -> " + shadowOf(activity).getNextStartedActivity());
        JobScheduler jobs = activity.getSystemService(JobScheduler.class);
        System.out.println("tracking job: " + jobs.getPendingJob(7245));
        install(activity, (String) offer.get("package"));
        System.out.println("installed: " + offer.get("package"));
        runTrackingJob(activity);
        System.out.println("job run; rescheduled: " + (jobs.getPendingJob(7245) != null));
        waitFor(() -> server.requests.toString().contains("register/download"));
    }

    /** Installs a launchable app, as the store would. */
    static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Runs the pending tracking job as the system does: it drops the one-shot job, starts the service, then ends it. */
    static void runTrackingJob(Context context) {
        context.getSystemService(JobScheduler.class).cancel(7245);
        ServiceController<AppDownloadTrackingJobService> service = Robolectric.buildService(AppDownloadTrackingJobService.class).create();
        service.get().onStartJob(null);
        service.destroy();
    }

    static void printAlarm(Context context) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            System.out.println("alarm: " + AdUtils.formatTimestamp(alarm.getTriggerAtMs())
                    + " -> " + intent.getComponent().getClassName()
                    + " notification-id " + intent.getIntExtra("notification-id", 0)
                    + ", notification-icon " + intent.getIntExtra("notification-icon", 0)
                    + ", notification-debug " + intent.getBooleanExtra("notification-debug", false));
        }
        if (alarms.getScheduledAlarms().isEmpty()) {
            System.out.println("alarm: none");
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
