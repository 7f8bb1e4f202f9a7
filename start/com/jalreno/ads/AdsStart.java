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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import adserver.AdServer;
import browser.ShadowBrowserWebView;
import com.badlogic.gdx.math.MathUtils;
import com.jalreno.android.ads.HouseAds;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The ad SDK on the stand-in ad server: HouseAds.initAds runs on an activity, and the SDK's state,
 * the server's requests and the scheduled alarm are printed.
 * Inputs: -Dads.job=init|interstitial|video|notification|tracking, -Dads.port=N (0 picks a free port).
 * interstitial and video load that ad, show it through HouseAds.showVideoOrInterstitial as the settings
 * screen's finish does, and close it; -Dads.action=tap taps its store link first (default close).
 * notification fires the alarm and prints the posted notification; tracking clicks an offer, installs
 * its app and runs the tracking job.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsStart {
    static final int VIDEO_MS = 15000;

    @Test
    public void run() throws Exception {
        String job = System.getProperty("ads.job", "init");
        AdServer server = new AdServer(AdServer.readData("stubs/adserver/adserver.json"));
        String base = server.start(Integer.getInteger("ads.port", 0));
        System.setProperty("ads.baseUrl", base);
        System.out.println("stand-in ad server: " + base);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new LinearLayout(activity));
        if (!job.equals("init")) {
            // Seeded so that HouseAds.initAds takes neither of its chances: the job alone asks for its ad.
            MathUtils.random.setSeed(3);
        }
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
            case "interstitial":
                interstitial(activity, System.getProperty("ads.action", "close"));
                break;
            case "video":
                video(activity, System.getProperty("ads.action", "close"));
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

    /** enableInterstitials(true) preloads the page, which the settings screen's finish shows. */
    static void interstitial(Activity activity, String action) throws Exception {
        InterstitialManager interstitial = AdConfig.initializedInstance.interstitialManager;
        AdJalrenoSDK.enableInterstitials(true);
        waitFor(interstitial::isLoaded);
        System.out.println("interstitial loaded: " + interstitial.isLoaded() + ", advertises " + interstitial.getUrl()
                + ", skippable " + interstitial.isSkippable());
        ActivityController<AdJalrenoActivity> ad = show(activity);
        System.out.println("shows the interstitial page: " + (interstitial.getWebView().getRootView() == decor(ad)));
        tapOrClose(ad, interstitial.getWebView(), action);
    }

    /**
     * requestVideo loads the overlay page and downloads the file. The device's player is given the
     * file's media info; the video plays for VIDEO_MS, a frame at a time, then its page fades in.
     */
    static void video(Activity activity, String action) throws Exception {
        VideoAdState video = AdConfig.initializedInstance.sessionScheduler;
        AdJalrenoSDK.requestVideo(new VideoStatusEvents() {
            public void onFail(String message) {
                System.out.println("callback: onFail " + message);
            }

            public void onInterrupted() {
                System.out.println("callback: onInterrupted");
            }

            public void onReady() {
                System.out.println("callback: onReady");
            }
        });
        waitFor(video::isVideoReady);
        System.out.println("video file: " + video.getVideoId() + " (" + new File(video.getVideoId()).length() + " bytes)");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoId()), new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        ShadowChoreographer.setPaused(true);
        ActivityController<AdJalrenoActivity> ad = show(activity);
        CircleCountdownView ring = (CircleCountdownView) ((ViewGroup) ad.get().videoView.getParent()).getChildAt(1);
        System.out.println("playing: " + ad.get().mediaPlayer.isPlaying() + ", " + ad.get().videoView.getDuration()
                + " ms, countdown ring from " + ring.maxValue);
        for (int ms = 0; ms < VIDEO_MS + 1500; ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        System.out.println("after " + (VIDEO_MS + 1500) + " ms: player released " + (ad.get().mediaPlayer == null)
                + ", video's page shown " + (video.getWebView().getRootView() == decor(ad)));
        tapOrClose(ad, video.getWebView(), action);
    }

    /** Shows the ad as the settings screen's finish does, and builds the activity it starts. */
    static ActivityController<AdJalrenoActivity> show(Activity activity) {
        System.out.println("HouseAds.showVideoOrInterstitial: " + HouseAds.showVideoOrInterstitial(
                () -> System.out.println("callback: onClose")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + intent.getComponent().getShortClassName() + " type " + intent.getIntExtra("type", 0));
        return Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup();
    }

    /** -Dads.action=tap taps the page's store link first; then the ad's close button closes it. */
    static void tapOrClose(ActivityController<AdJalrenoActivity> ad, WebView page, String action) throws Exception {
        if (action.equals("tap")) {
            ((ShadowBrowserWebView) Shadow.extract(page)).tapLink(0);
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("tapped the store link: started " + store.getAction() + " " + store.getDataString()
                    + "; the ad is finishing " + ad.get().isFinishing());
        }
        // The last close button: the video's page puts its own over the video's.
        ArrayList<View> closeButtons = new ArrayList<>();
        decor(ad).findViewsWithText(closeButtons, "\u00d7", View.FIND_VIEWS_WITH_TEXT);
        closeButtons.get(closeButtons.size() - 1).performClick();
        System.out.println("close button clicked: the ad is finishing " + ad.get().isFinishing());
        ad.pause().stop().destroy();
        // Meanwhile the SDK's requests on other threads (impression, click) reach the server.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    static View decor(ActivityController<AdJalrenoActivity> ad) {
        return ad.get().getWindow().getDecorView();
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
