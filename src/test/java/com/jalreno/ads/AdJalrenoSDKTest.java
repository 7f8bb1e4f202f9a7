/*
 * Robolectric tests of the SDK's initialisation against a local ad server. They cover the flags it
 * stores, refused tokens and errors, notification alarms, and calls made before init finishes.
 * startServer gives each test a fresh server and activity, and stopAll shuts the SDK down. The
 * static startAdServer, stopSdk and await are shared with AdJalrenoActivityTest. Some tests hold
 * the server's monitor so its answer waits until the early calls have queued as receivers, which
 * fixes the order of events.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import adserver.AdServer;
import com.badlogic.gdx.math.MathUtils;
import com.jalreno.android.ads.HouseAds;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AdJalrenoSDKTest {
    AdServer server;
    Activity activity;
    /**
     * The outcome of InitSDKEvents as text, null until a callback fires; await polls it.
     */
    final AtomicReference<String> result = new AtomicReference<>();
    final InitSDKEvents events = new InitSDKEvents() {
        public void onError(String errorMessage) {
            result.set("error: " + errorMessage);
        }

        public void onSuccess() {
            result.set("success");
        }
    };

    @Before
    public void startServer() throws Exception {
        server = startAdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopAll() {
        stopSdk();
        server.stop();
    }

    /** Stops any running SDK and points the next one at a new stand-in ad server. */
    public static AdServer startAdServer() throws Exception {
        stopSdk();
        // The data is read from the file on every call, so each test gets its own server.data to
        // edit.
        AdServer server = new AdServer(AdServer.readData("stubs/adserver/adserver.json"));
        // start(0) returns the base url, which is set as ads.baseUrl before any SDK starts.
        System.setProperty("ads.baseUrl", server.start(0));
        return server;
    }

    /** Another test class may have left the SDK running, as the program would within one process. */
    public static void stopSdk() {
        if (AdJalrenoSDK.sdkCore != null) {
            AdJalrenoSDK.sdkCore.shutdown();
            AdJalrenoSDK.sdkCore = null;
        }
        // Reset even when no SDK is running, because the ready flag is static.
        InterstitialManager.setReady(false);
    }

    @Test
    public void initAdsReachesInitializedWithTheServersFlags() throws Exception {
        server.data.getJSONObject("init").put("displayBanners", false).put("skipVideo", "false");
        initAds();
        await(() -> AdUtils.isAdAvailable());

        assertTrue(AdUtils.isInitialized());
        assertFalse(AdJalrenoSDK.areBannersAvailable());
        assertTrue(AdJalrenoSDK.areInterstitialsAvailable() && AdJalrenoSDK.areNotificationsAvailable()
                && AdJalrenoSDK.areOfferwallsAvailable() && AdJalrenoSDK.areVideosAvailable());
        assertFalse(AdJalrenoSDK.canSkipVideo());
        // The app id, country code and installed app ids must match the server's init data.
        assertEquals(41, AdJalrenoSDK.sdkCore.appId);
        assertEquals("US", AdPreferences.getCountryCode(activity));
        assertEquals("[\"com.example.starpilot\"]", AdPreferences.getInstalledAppIds(activity));
        // The first logged request must be the init POST carrying this package.
        assertTrue(server.requests.get(0).startsWith("POST init [package=" + activity.getPackageName()));
    }

    @Test
    public void aWrongTokenLeavesTheSdkUninitialised() throws Exception {
        AdJalrenoSDK.initialize(activity, "NOT_THE_KEY", false, events);
        await(() -> result.get() != null);

        assertEquals("error: Invalid API Token", result.get());
        // A refused token leaves the SDK uninitialised and its receivers unregistered.
        assertFalse(AdUtils.isInitialized());
        assertTrue(AdConfig.receiversUnregistered);
    }

    @Test
    public void anErrorAbortsOnlyWhenCritical() throws Exception {
        server.data.getJSONObject("init").put("error", "Quota reached").put("isCriticalError", true);
        AdJalrenoSDK.initialize(activity, "YOUR_APP_KEY", false, events);
        await(() -> result.get() != null);
        assertEquals("error: Quota reached", result.get());
        assertFalse(AdUtils.isInitialized());

        // sdkCore and result are cleared so the second run starts from scratch.
        AdJalrenoSDK.sdkCore = null;
        result.set(null);
        server.data.getJSONObject("init").put("isCriticalError", false);
        AdJalrenoSDK.initialize(activity, "YOUR_APP_KEY", false, events);
        await(() -> result.get() != null);
        assertEquals("success", result.get());
        assertTrue(AdUtils.isAdAvailable());
    }

    @Test
    public void aResponseMissingARequiredKeyIsRefused() throws Exception {
        // Removing a key makes parsing fail, and that message reaches onError.
        server.data.getJSONObject("init").remove("installedAppIds");
        AdJalrenoSDK.initialize(activity, "YOUR_APP_KEY", false, events);
        await(() -> result.get() != null);

        assertEquals("error: No value for installedAppIds", result.get());
        assertFalse(AdUtils.isAdAvailable());
        assertTrue(AdConfig.receiversUnregistered);
    }

    @Test
    public void notificationsOffCancelTheAlarm() throws Exception {
        // An alarm is scheduled directly first, so the test can see init remove it.
        new NotificationScheduler().scheduleNotification(activity, false, 0, 12, 25, 1,
                NotificationScheduler.INTERVAL_2_DAYS, 41, false, true);
        assertEquals(1, alarms().getScheduledAlarms().size());

        server.data.getJSONObject("init").put("displayNotifications", false);
        AdJalrenoSDK.initialize(activity, "YOUR_APP_KEY", false, events);
        await(() -> AdUtils.isAdAvailable());

        // With displayNotifications false, the alarm is cancelled and the preference turned off.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(AdPreferences.isNotificationEnabled(activity));
    }

    @Test
    public void callsMadeBeforeInitialisationRunOnTheInitializedBroadcast() throws Exception {
        // Holding the server keeps the init answer back until the early call waits for it.
        synchronized (server) {
            AdJalrenoSDK.initialize(activity, "YOUR_APP_KEY", false, events);
            AdJalrenoSDK.setNotification(12, 25, 1, NotificationScheduler.INTERVAL_2_DAYS, false, 7);
            // The notification call queues as a receiver while init's answer is held back, and no
            // alarm exists yet.
            await(() -> AdConfig.instance.receivers.size() == 1);
            assertTrue(alarms().getScheduledAlarms().isEmpty());
        }
        // Leaving the block lets the server answer; the queued call then runs and its receiver is
        // removed.
        await(() -> AdConfig.instance.receivers.isEmpty());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        // The alarm fires at 12:25 local time as requested, and its intent carries icon 7.
        assertEquals(12, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(25, time.get(Calendar.MINUTE));
        assertEquals(7, shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification-icon", 0));
    }

    /**
     * Runs HouseAds.initAds, seeded so that it takes neither of its chances. As over a real network, the server
     * answers only once the two calls made before that answer (the hidden offerwall and the notification) wait for it.
     */
    void initAds() throws Exception {
        // MathUtils.random is shared and static, so the seed must be set right before the call.
        MathUtils.random.setSeed(3);
        synchronized (server) {
            HouseAds.initAds(activity);
            await(() -> AdConfig.instance.receivers.size() == 2);
        }
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the main looper while the SDK's threads work, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 25 ms sleep. Each round first runs everything queued on the main looper,
        // so callbacks posted there get to run.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle runs callbacks posted after the final check; the assert then fails with
        // "timed out" if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }
}
