/*
 * Robolectric tests that run the ad SDK against a local ad server. They follow interstitial and
 * video ads from loading through display, the store link and closing. initialize starts a server
 * and the SDK and waits until an ad is available. stopAll clears the SDK's static state so the
 * next test starts fresh. The helpers show an ad, tap its link, close it and count the requests
 * the server logged. await comes from AdJalrenoSDKTest and keeps the main looper running while
 * background threads work.
 */
package com.jalreno.ads;

import static com.jalreno.ads.AdJalrenoSDKTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.AdServer;
import browser.ShadowBrowserWebView;
import com.jalreno.android.ads.HouseAds;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The interstitial and the video ad, from the SDK's calls to the activity shown and closed. */
@RunWith(RobolectricTestRunner.class)
public class AdJalrenoActivityTest {
    AdServer server;
    Activity activity;
    /**
     * Counts runs of onClose, so a test can tell whether the ad's close callback fired and how
     * many times.
     */
    final AtomicInteger closed = new AtomicInteger();
    final Runnable onClose = closed::incrementAndGet;
    /**
     * The last video status event as text, or null while none has arrived; tests clear it before a
     * request and wait for it to change.
     */
    final AtomicReference<String> videoEvent = new AtomicReference<>();
    final VideoStatusEvents events = new VideoStatusEvents() {
        public void onFail(String message) {
            videoEvent.set("fail: " + message);
        }

        public void onInterrupted() {
            videoEvent.set("interrupted");
        }

        public void onReady() {
            videoEvent.set("ready");
        }
    };

    @Before
    public void initialize() throws Exception {
        server = AdJalrenoSDKTest.startAdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdJalrenoSDK.initialize(activity, "YOUR_APP_KEY", false);
        // Tests start only once an ad is reported available, which means init has answered.
        await(() -> AdUtils.isAdAvailable());
    }

    @After
    public void stopAll() {
        // These statics outlive each test. Without the reset, a core, a pending task or a ready
        // flag would carry over into the next one.
        AdJalrenoSDK.sdkCore.shutdown();
        AdJalrenoSDK.sdkCore = null;
        AdJalrenoActivity.pendingTask = null;
        InterstitialManager.setReady(false);
        server.stop();
    }

    @Test
    public void interstitialLoadsShowsOpensTheStoreAndCloses() throws Exception {
        InterstitialManager interstitial = AdJalrenoSDK.sdkCore.interstitialManager;
        AdJalrenoSDK.enableInterstitials(true);
        // Loading runs on the SDK's threads, so the test waits for isLoaded instead of asserting
        // it at once.
        await(() -> interstitial.isLoaded());
        assertEquals("com.example.cometcatcher", interstitial.getUrl());
        assertTrue(interstitial.isSkippable());

        // The started intent's type extra must be 2 here; show asserts it.
        ActivityController<AdJalrenoActivity> ad = show(2);
        // The page must be attached to the ad activity's own window.
        assertSame(ad.get().getWindow().getDecorView(), interstitial.getWebView().getRootView());
        tapAndClose(ad, interstitial.getWebView(), "market://details?id=com.example.cometcatcher");
        // The click is registered asynchronously, so the test waits for it rather than asserting.
        await(() -> received("register/click", "adType=I"));
    }

    @Test
    public void videoLoadsPlaysFadesToItsPageAndCloses() throws Exception {
        VideoAdState video = AdJalrenoSDK.sdkCore.sessionScheduler;
        AdJalrenoSDK.requestVideo(events);
        await(() -> videoEvent.get() != null);
        assertEquals("ready", videoEvent.get());
        File file = new File(activity.getCacheDir(), "AdJalrenoData/video.mp4");
        assertEquals(file.getPath(), video.getVideoId());
        // The cached file's bytes must equal the server's content for video.mp4.
        assertEquals(server.data.getJSONObject("files").getString("video.mp4"), new String(Files.readAllBytes(file.toPath())));
        assertTrue(received("POST video/request/v", "package=" + activity.getPackageName())
                && received("GET video/request/i?packageAdv=com.example.starpilot", ""));

        // The shadow player reports a length of 15000 ms for the file, so the countdown ring gets
        // 15 as its maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        ShadowChoreographer.setPaused(true);
        ActivityController<AdJalrenoActivity> ad = show(1);
        assertTrue(ad.get().mediaPlayer.isPlaying());
        // Child 1 of the video view's parent is taken as the countdown ring.
        CircleCountdownView ring = (CircleCountdownView) ((ViewGroup) ad.get().videoView.getParent()).getChildAt(1);
        assertEquals(15, ring.maxValue);
        // While the video plays, the page is not attached to any parent.
        assertNull(video.getWebView().getParent());
        // 15000 ms of video plus 1500 ms, run in 16 ms steps: 1032 steps, 16512 ms in all, enough
        // for playback and the fade to end.
        play(15000 + 500 + 1000);
        // Taken off the screen and added back, the ring draws into a live bitmap again.
        ViewGroup videoLayout = (ViewGroup) ring.getParent();
        videoLayout.removeView(ring);
        videoLayout.addView(ring);
        assertFalse(((android.graphics.drawable.BitmapDrawable) ring.getDrawable()).getBitmap().isRecycled());
        // After the video ends, the page sits in the ad activity's window, ready for the tap.
        assertSame(ad.get().getWindow().getDecorView(), video.getWebView().getRootView());
        tapAndClose(ad, video.getWebView(), "market://details?id=com.example.starpilot");
        await(() -> received("register/click", "adType=V"));
    }

    @Test
    public void anEmptyGetParamsAnswerIsNotReadyExceptInDebug() throws Exception {
        assertFalse(interstitialLoadedWith("", false));
        assertTrue(interstitialLoadedWith("", true));
    }

    @Test
    public void aVideoResponseWithAnEmptyOrNullUrlFails() throws Exception {
        // Both an empty url and the literal text null produce the same failure.
        assertEquals("fail: Video URL is empty", videoAnswer("com.example.moongarden", ""));
        assertEquals("fail: Video URL is empty", videoAnswer("com.example.cometcatcher", "null"));
    }

    @Test
    public void theSamePackageTwiceOnlyMarksTheAssetsLoaded() throws Exception {
        VideoAdState video = AdJalrenoSDK.sdkCore.sessionScheduler;
        AdJalrenoSDK.requestVideo(events);
        await(() -> video.isVideoReady());
        WebView page = video.getWebView();
        // Cleared so that the second request's event can be told apart from the first.
        videoEvent.set(null);
        AdJalrenoSDK.requestVideo(events);
        await(() -> videoEvent.get() != null);

        assertEquals("ready", videoEvent.get());
        // The same web view and a single download of the video file show that the second request
        // reused what was already loaded.
        assertSame(page, video.getWebView());
        assertEquals(1, count("GET files/video.mp4"));
    }

    @Test
    public void showingWhenNothingIsReadyReturnsFalseAndLeavesOnCloseToTheCaller() throws Exception {
        AdJalrenoSDK.enableInterstitials(true);
        // Interstitials are enabled but nothing has loaded yet, so every show call refuses at
        // once.
        assertFalse(AdJalrenoSDK.showInterstitial(onClose));
        assertFalse(AdJalrenoSDK.showVideo(onClose));
        assertFalse(HouseAds.showVideoOrInterstitial(onClose));
        // No activity started and no task pending, and onClose has not run, so the caller still
        // owns it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(AdJalrenoActivity.pendingTask);
        assertEquals(0, closed.get());
    }

    /** Serves the interstitial page with getParams returning answer, and tells whether it loads. */
    boolean interstitialLoadedWith(String answer, boolean debug) throws Exception {
        JSONObject pages = server.data.getJSONObject("pages");
        // Rewrites every return '...' in the page script to return the answer. The pattern stops
        // at the next quote, so "return 'abc'" becomes "return ''" for an empty answer.
        pages.put("interstitial/request", pages.getString("interstitial/request").replaceAll("return '[^']*'", "return '" + answer + "'"));
        AdJalrenoSDK.sdkCore.debug = debug;
        // Expects one more page request than already logged, since earlier loads in the test have
        // been counted.
        long loads = count("GET interstitial/request") + 1;
        AdJalrenoSDK.enableInterstitials(true);
        // Waits on the request rather than on the load, so a page that never becomes ready still
        // returns false.
        await(() -> count("GET interstitial/request") == loads);
        return AdJalrenoSDK.sdkCore.interstitialManager.isLoaded();
    }

    /** Requests a video that the server answers with this package and url, and tells what followed. */
    String videoAnswer(String packageAdv, String url) throws Exception {
        // The chained puts set both fields of the next video answer.
        server.data.getJSONObject("video").put("package", packageAdv).put("url", url);
        videoEvent.set(null);
        AdJalrenoSDK.requestVideo(events);
        await(() -> videoEvent.get() != null);
        return videoEvent.get();
    }

    /** Shows the ad as the settings screen's finish does, and builds the activity it starts. */
    ActivityController<AdJalrenoActivity> show(int type) {
        // showVideoOrInterstitial only records the intent it starts, so the activity is built here
        // from that intent.
        assertTrue(HouseAds.showVideoOrInterstitial(onClose));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdJalrenoActivity.class.getName(), intent.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check.
        assertEquals(type, intent.getIntExtra("type", 0));
        return Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup();
    }

    /** Taps the page's store link, then the ad's close button; the system then destroys the ad. */
    void tapAndClose(ActivityController<AdJalrenoActivity> ad, WebView page, String store) {
        ((ShadowBrowserWebView) Shadow.extract(page)).tapLink(0);
        // tapLink(0) follows the page's first link; the activity started from it must carry the
        // store link as data.
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, closed.get());
        ArrayList<View> closeButtons = new ArrayList<>();
        // Finds buttons by their visible close text and clicks the last match, since the window
        // may hold more than one.
        ad.get().getWindow().getDecorView().findViewsWithText(closeButtons, "\u00d7", View.FIND_VIEWS_WITH_TEXT);
        closeButtons.get(closeButtons.size() - 1).performClick();
        // The click only finishes the activity. onClose runs during the lifecycle calls the
        // controller drives next, which is why the count is checked again after destroy.
        assertTrue(ad.get().isFinishing());
        ad.pause().stop().destroy();
        assertEquals(1, closed.get());
    }

    /** Lets the given time pass on the main looper a frame at a time, as on a device. */
    static void play(int ms) {
        // Steps of 16 ms, about one frame at 60 Hz. For 1000 ms that is 63 steps, or 1008 ms in
        // all.
        for (int i = 0; i < ms; i += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    long count(String request) {
        // Prefix match: counts logged lines that begin with this method and path.
        return server.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    boolean received(String request, String part) {
        // Both parts may appear anywhere in the logged line, so a path and a parameter can be
        // checked together.
        return server.requests.stream().anyMatch(r -> r.contains(request) && r.contains(part));
    }
}
