/*
 * Exercises the SDK's notification alarm and its install tracking through an AdJalrenoSDKTest
 * helper, whose server and activity every test shares. Setup starts that server and takes the
 * shadowed alarm, notification and job services. Tests fire alarms and run the tracking job by
 * hand. They then wait, with the helper's await, for a posted notification, a log line or a
 * recorded server request. Teardown stops the helper's server and SDK.
 */
package com.jalreno.ads;

import static com.jalreno.ads.AdJalrenoSDKTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.media.RingtoneManager;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndTrackingTest {
    final AdJalrenoSDKTest sdk = new AdJalrenoSDKTest();
    ShadowAlarmManager alarms;
    NotificationManager notifications;
    JobScheduler jobs;
    /**
     * The first offer in the server's data, parsed the way the offerwall parses it. Tests open it
     * to record a click. get(0) needs the data to hold at least one offer.
     */
    HashMap offer;

    @Before
    public void startServer() throws Exception {
        sdk.startServer();
        alarms = shadowOf((AlarmManager) sdk.activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) sdk.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        jobs = sdk.activity.getSystemService(JobScheduler.class);
        offer = (HashMap) OfferwallView.parseOffers(sdk.server.data.getJSONArray("offers")).get(0);
        // The device's default notification sound, which the ringtone plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sdk.activity,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopAll() {
        sdk.stopAll();
    }

    @Test
    public void houseAdsAlarmFiresAndPostsTheServersNotification() throws Exception {
        sdk.initAds();
        // initAds schedules exactly one alarm. Firing it by hand makes the SDK ask the server for
        // its notification and post it.
        await(() -> alarms.getScheduledAlarms().size() == 1);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        await(() -> shadowOf(notifications).size() == 1);

        android.app.Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Comet Catcher", posted.extras.getString(android.app.Notification.EXTRA_TITLE_BIG));
        assertEquals("Catch comets before they reach the sun", posted.extras.getString(android.app.Notification.EXTRA_BIG_TEXT));
        // A tap on the notification opens the store page of the offered package.
        assertEquals("market://details?id=com.example.cometcatcher", shadowOf(posted.contentIntent).getSavedIntent().getDataString());
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 12);
        today.set(Calendar.MINUTE, 25);
        // Firing reschedules the one alarm. It is expected at today's 12:25 plus the two-day
        // interval, with seconds and milliseconds zeroed by at.
        assertEquals(at(today).getTimeInMillis() + NotificationScheduler.INTERVAL_2_DAYS,
                alarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void theAlarmComesAtTheNextHourAndMinuteAndCancelRemovesIt() {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 2);
        // Two minutes ahead is still to come, so the alarm falls on that very minute with seconds
        // zeroed.
        assertEquals(at(later).getTimeInMillis(), schedule(later));

        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -2);
        // Two minutes back has already passed, so the alarm moves a day on. at and add change
        // earlier in place, which turns it into the expected time.
        at(earlier).add(Calendar.DATE, 1);
        assertEquals(earlier.getTimeInMillis(), schedule(earlier));

        // Both schedule calls used id 41, and cancelling that id must leave no alarm at all.
        NotificationScheduler.cancelNotification(sdk.activity, 41);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void anErrorAnswerPostsNothingAndABadColourFallsBackToCyan() throws Exception {
        // The server's notification answer gets an error message and a colour the SDK cannot read.
        sdk.server.data.getJSONObject("notification").put("error", "No notification today").put("color", "orange");
        sdk.initAds();
        await(() -> alarms.getScheduledAlarms().size() == 1);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // The error message is logged under the SDK's tag, and no notification is posted.
        await(() -> ShadowLog.getLogsForTag("AdJalreno SDK").stream().anyMatch(log -> log.msg.equals("No notification today")));
        assertEquals(0, shadowOf(notifications).size());
        // A failed request whose error has no message is only logged.
        new NotificationResponseHandler(null, new NotificationBuilder(null, sdk.activity, false, 0, notifications, 0)).onError(new java.io.IOException());

        // With the error message blanked, the same alarm posts a notification. The unreadable
        // colour, still in place, gives cyan 0xff00ffff.
        sdk.server.data.getJSONObject("notification").put("error", "");
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        await(() -> shadowOf(notifications).size() == 1);
        assertEquals(0xff00ffff, shadowOf(notifications).getAllNotifications().get(0).color);
    }

    @Test
    public void longTitlesAndTextsAreCutToTheirLimits() {
        // Title and text are stored cut to 25 and 50 characters. The 30-character title keeps its
        // first 25 and the 60-character text its first 50.
        NotificationScheduler.setTitle(sdk.activity, "A title of thirty characters!!");
        NotificationScheduler.setContentText(sdk.activity, "A text of sixty characters, which is ten more than it may be");
        assertEquals("A title of thirty charact", NotificationScheduler.getTitle(sdk.activity));
        assertEquals("A text of sixty characters, which is ten more than", NotificationScheduler.getContentText(sdk.activity));
    }

    @Test
    public void aClickThenANewlyInstalledPackageSendsRegisterDownload() throws Exception {
        sdk.initAds();
        await(() -> AdUtils.isAdAvailable());
        // A click on the offer, then an install of that offer's package, then one run of the
        // tracking job.
        OfferListAdapter.openOffer(sdk.activity, offer);
        AdsStart.install(sdk.activity, "com.example.starpilot");
        AdsStart.runTrackingJob(sdk.activity);

        // The request must carry the advertised and publishing packages, the country and the
        // private-app flag, in the form the server records it.
        await(() -> sdk.server.requests.contains("POST register/download [packageAdv=com.example.starpilot&packagePub="
                + sdk.activity.getPackageName() + "&countryCode=US&privateApp=false]"));
    }

    @Test
    public void aClickInDebugModeStartsNoTracking() throws Exception {
        // The third argument set to true starts the SDK in debug mode. In that mode a click
        // schedules no tracking job and sends no register request.
        AdJalrenoSDK.initialize(sdk.activity, "YOUR_APP_KEY", true);
        await(() -> AdUtils.isAdAvailable());
        OfferListAdapter.openOffer(sdk.activity, offer);

        assertNull(jobs.getPendingJob(7245));
        assertFalse(sdk.server.requests.toString().contains("register/"));
    }

    @Test
    public void trackingStopsOnceExpired() throws Exception {
        sdk.initAds();
        await(() -> AdUtils.isAdAvailable());
        OfferListAdapter.openOffer(sdk.activity, offer);
        AdsStart.runTrackingJob(sdk.activity);
        // After a click, running the tracking job leaves a job pending under id 7245.
        assertNotNull(jobs.getPendingJob(7245));

        // A start time 76 minutes back, stored as a string of milliseconds, makes the next run
        // drop the pending job.
        AdPreferences.setPref(sdk.activity, "service_start_time", "" + (System.currentTimeMillis() - 76 * 60 * 1000));
        AdsStart.runTrackingJob(sdk.activity);
        assertNull(jobs.getPendingJob(7245));
    }

    /** Schedules the notification at the calendar's hour and minute, and returns the alarm's time. */
    long schedule(Calendar time) {
        // Hour and minute come from the calendar, and every call uses id 41 and the one-day
        // interval.
        new NotificationScheduler().scheduleNotification(sdk.activity, false, 0, time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE), 0, NotificationScheduler.INTERVAL_1_DAY, 41, true, true);
        // Returns the trigger time of the earliest pending alarm.
        return alarms.peekNextScheduledAlarm().getTriggerAtMs();
    }

    /**
     * Zeroes seconds and milliseconds in place and returns the same calendar. Expected times then
     * match alarms set to a whole minute.
     */
    static Calendar at(Calendar time) {
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }
}
