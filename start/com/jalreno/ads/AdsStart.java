package com.jalreno.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import adserver.AdServer;
import com.jalreno.android.ads.HouseAds;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The ad SDK on the stand-in ad server: HouseAds.initAds runs on an activity, and the SDK's state,
 * the server's requests and the scheduled alarm are printed.
 * Inputs: -Dads.job=init (the only job so far), -Dads.port=N (0 picks a free port).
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
