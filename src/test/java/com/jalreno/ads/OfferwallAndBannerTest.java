/*
 * Drives the offerwalls, the hidden drawer, the adapter that mixes ads into an app's list rows,
 * the image loader and the banners. All of these are reached through the SDK's public calls,
 * against a local ad server that records every request. Each test starts that server, an activity
 * whose content is one vertical LinearLayout, and the SDK, and waits for ads before it runs.
 * Teardown detaches the views, shuts the SDK core down and stops the server. Checks count recorded
 * requests by substring, while await runs the main looper in step with real time so the SDK's
 * threads can answer.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;
import browser.ShadowBrowserWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/** The offerwalls and the banners, from the SDK's public calls on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallAndBannerTest {
    /**
     * Holds each request as a string; count searches these.
     */
    AdServer server;
    Activity activity;
    /**
     * The activity's content view, where tests add their lists and banners.
     */
    LinearLayout screen;

    @Before
    public void initialize() throws Exception {
        server = AdJalrenoSDKTest.startAdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        AdJalrenoSDK.initialize(activity, "YOUR_APP_KEY", false);
        // Every test starts only after the first ad load has finished.
        await(() -> AdUtils.isAdAvailable());
    }

    @After
    public void stopAll() {
        // Detached, the lists and banners stop their timers.
        screen.removeAllViews();
        // sdkCore is static, so it is shut down and cleared here. Otherwise it would carry over
        // into the next test.
        AdJalrenoSDK.sdkCore.shutdown();
        AdJalrenoSDK.sdkCore = null;
        server.stop();
    }

    @Test
    public void showOfferwallListsTheOffersAndATapOpensTheStore() throws Exception {
        AtomicInteger closed = new AtomicInteger();
        // showOfferwall returns true and starts AdJalrenoActivity with type 3. The test builds
        // that activity itself from the started intent.
        assertTrue(AdJalrenoSDK.showOfferwall("space games", closed::incrementAndGet));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("type", 0));
        ActivityController<AdJalrenoActivity> wall = Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup();
        // The panel's children by index: the title at 1, the offer list at 2 and the close control
        // at 3.
        ViewGroup panel = (ViewGroup) ((ViewGroup) wall.get().findViewById(android.R.id.content)).getChildAt(0);
        // The given title is shown in upper case.
        assertEquals("SPACE GAMES", ((TextView) panel.getChildAt(1)).getText().toString());
        ListView list = (ListView) panel.getChildAt(2);
        assertOffers(list);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // A tap sends one click request tagged adType=O and opens the first offer's store page.
        await(() -> count("adType=O&") == 1);
        assertEquals("market://details?id=com.example.starpilot", shadowOf(wall.get()).getNextStartedActivity().getDataString());
        // Closing and then destroying the wall runs the close callback exactly once.
        panel.getChildAt(3).performClick();
        wall.pause().stop().destroy();
        assertEquals(1, closed.get());
    }

    @Test
    public void showOfferwallFillsTheAppsListView() throws Exception {
        ListView list = new ListView(activity);
        screen.addView(list, -1, -1);
        AdJalrenoSDK.showOfferwall(list);
        focus();
        assertOffers(list);
    }

    @Test
    public void theHiddenOfferwallComesOpenedAndBackDragAndSetStateCloseAndOpenIt() throws Exception {
        // true asks for the drawer to come opened. The drawer wraps the activity's content, so it
        // becomes the screen's grandparent.
        AdJalrenoSDK.embedHiddenOfferwall(activity, true, "more games");
        focus();
        await(() -> AdJalrenoSDK.isHiddenOfferwallOpened());
        SwipeDrawerLayout drawer = AdJalrenoSDK.sdkCore.currentPage;
        assertSame(drawer, screen.getParent().getParent());
        assertFalse(drawer.mirrored);
        // Opened means slid all the way to getMaxSlide.
        assertEquals(drawer.getMaxSlide(), drawer.slideOffset);
        assertOffers((ListView) ((ViewGroup) drawer.getSlidingView()).getChildAt(2));

        // Back closes the drawer, and a second of looper time lets the slide finish.
        drawer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        advance(1000);
        assertFalse(AdJalrenoSDK.isHiddenOfferwallOpened());
        long t = SystemClock.uptimeMillis();
        float y = drawer.getHeight() / 2;
        // A drag from x 5 to x 250 at mid height, taking half a second, opens the drawer again.
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, 60, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 250, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 250, y, 0));
        advance(1000);

        assertTrue(AdJalrenoSDK.isHiddenOfferwallOpened());
        // hiddenOfferwallSetState(false, true) closes it, with the slide ending at 0.
        AdJalrenoSDK.hiddenOfferwallSetState(false, true);
        advance(1000);
        assertFalse(AdJalrenoSDK.isHiddenOfferwallOpened());
        assertEquals(0, drawer.slideOffset);
    }

    @Test
    public void theDrawersHandleKeepsItsPlaceWhileItsIntroRedraws() {
        SwipeDrawerLayout drawer = SwipeDrawerLayout.show(activity, "more games", false);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Drawn twice onto a 10 by 10 bitmap, the drawer's left icon keeps the same x from one
        // frame to the next.
        drawer.draw(canvas);
        float handleX = drawer.getLeftIcon().getX();
        drawer.draw(canvas);
        assertEquals(handleX, drawer.getLeftIcon().getX(), 0);
    }

    @Test
    public void theWrappedAdapterPutsAdsAmongTheAppsRows() throws Exception {
        // The title colour reaches ad rows created later: the title TextView (id 3) of the ad at
        // position 6 takes 0xff3366cc.
        OfferwallAdapter.setTitleColor("#3366cc");
        OfferwallAdapter adapter = wrap(20);
        // 20 rows ask for 2 ads, one per 10 rows, which gives 22 positions. The asserted ad
        // positions 6 and 13 fit one ad after every 20/3 = 6 rows.
        assertEquals(22, adapter.getCount());
        assertNull(adapter.getItem(6));
        assertNull(adapter.getItem(13));
        assertEquals(0xff3366cc, ((TextView) adapter.getView(6, null, screen).findViewById(3)).getCurrentTextColor());
        assertEquals("app item 7", adapter.getItem(7));
        // getItemPosition maps a wrapped position back to the app's own index. Position 7 has one
        // ad before it, so it maps to 6, which is app item 7. Position 21 has two, so it maps to
        // 19, app item 20.
        assertEquals("app item 7", adapter.getUserItem(adapter.getItemPosition(7)));
        assertEquals("app item 20", adapter.getUserItem(adapter.getItemPosition(21)));
    }

    @Test
    public void fewerOffersThanAdSlotsSpreadAsFewerAds() throws Exception {
        // 100 items ask for 10 ads; the server has 3 offers.
        OfferwallAdapter adapter = wrap(100);
        // The request asks for count=10, one ad per 10 rows, but only the server's 3 offers come
        // back.
        assertEquals(1, count("count=10&"));
        assertEquals(103, adapter.getCount());
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            // 3 ads over 100 rows fall after every 100/4 = 25 rows, at positions 25, 51 and 77.
            assertEquals(pos == 25 || pos == 51 || pos == 77, adapter.getItem(pos) == null);
        }
        // Position 78 follows all three ads, so it maps to index 75, which is app item 76.
        assertEquals("app item 76", adapter.getUserItem(adapter.getItemPosition(78)));
    }

    @Test
    public void theOffersCacheIsReusedOnlyWhenItHoldsTheRequestedCount() throws Exception {
        // Two wraps of 20 rows share one offers request, because the second is served from the
        // cache.
        wrap(20);
        wrap(20);
        assertEquals(1, count("GET offers?"));
        // 30 rows ask for 3 ads, more than the 2 cached, so a new request with count=3 goes out.
        wrap(30);
        assertEquals(1, count("count=3&"));
    }

    @Test
    public void imageLoaderServesASecondRequestFromItsCaches() throws Exception {
        String url = AdConfig.getBaseUrl() + "images/starpilot.png";
        ImageLoader loader = new ImageLoader(activity);
        ImageView first = new ImageView(activity);
        ImageView second = new ImageView(activity);
        screen.addView(first);
        screen.addView(second);
        // The placeholder shows until the download lands. The served icon's first pixel is
        // 0xff3366cc.
        loader.load(url, first);
        assertSame(loader.placeholder, bitmap(first));
        await(() -> bitmap(first).getPixel(0, 0) == 0xff3366cc);
        loader.load(url, second);
        // The second view gets the very same bitmap, from the loader's memory.
        assertSame(bitmap(first), bitmap(second));
        // A new loader's memory is empty: its disk cache has the file.
        assertEquals(0xff3366cc, new ImageLoader(activity).load(url, 70).getPixel(0, 0));
        // Only one image request reaches the server across all three loads.
        assertEquals(1, count("images/starpilot.png"));
    }

    @Test
    public void bannersLoadTheirPagesRefreshAfter30VisibleSecondsAndATapOpensTheStore() throws Exception {
        AdJalrenoBanner banner = new AdJalrenoBanner(activity);
        screen.addView(banner, -1, -2);
        // The banner's seconds are ticked here.
        AdUtils.cancelTimer(banner.countdownTimer);
        // Each call to run stands for one tick of the banner's countdown.
        BannerCountdownTask second = new BannerCountdownTask(banner, activity.getSystemService(PowerManager.class));
        AdJalrenoBannerPreference preference = new AdJalrenoBannerPreference(activity, Robolectric.buildAttributeSet().build());
        // A preference banner in the same screen makes its own type=preference request.
        screen.addView(preference.getView(null, screen));
        focus();
        advance(100);
        second.run();
        // The first tick loads the banner page, and the inner web view ends up hidden.
        await(() -> count("type=banner&") == 1 && count("type=preference&") == 1 && banner.innerWebView.getVisibility() == View.GONE);

        // 29 more ticks, 30 in all, plus a second of looper time still leave one banner request.
        // The 31st tick refreshes the banner.
        for (int s = 1; s < 30; s++) {
            second.run();
        }
        advance(1000);
        assertEquals(1, count("type=banner&"));
        second.run();
        await(() -> count("type=banner&") == 2);

        ((ShadowBrowserWebView) Shadow.extract(banner.webView)).tapLink(0);
        await(() -> count("adType=B&") == 1);
        assertEquals("market://details?id=com.example.starpilot", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPageAnswering2CollapsesTheBannerAndAPersistentOneStays() throws Exception {
        JSONObject pages = server.data.getJSONObject("pages");
        // The page script is edited to return '2' in place of '0'. That answer collapses the
        // banner to a height of 1 and enables skip.
        pages.put("banner/request", pages.getString("banner/request").replace("return '0'", "return '2'"));
        AdJalrenoBanner banner = new AdJalrenoBanner(activity);
        screen.addView(banner, -1, -2);
        focus();
        await(() -> AdJalrenoSDK.isSkipEnabled() && banner.getLayoutParams().height == 1);

        // A persistent banner keeps its 80 dp height and shows built-in page data, with no second
        // banner request.
        AdJalrenoBanner persistent = new AdJalrenoBanner(activity, true);
        screen.addView(persistent, -1, -2);
        advance(1000);
        assertEquals(AdUtils.dpToPx(activity, 80), persistent.getHeight());
        assertTrue(shadowOf(persistent.webView).getLastLoadDataWithBaseURL().data.contains(">AdJalreno Network<"));
        assertEquals(1, count("banner/request?"));
    }

    @Test
    public void aSolidShapeBackgroundGivesItsColour() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xff336699);
        screen.setBackground(shape);
        assertEquals(0xff336699, AdUtils.getBackgroundColor(screen));
    }

    /** Wraps the adapter of an app's list of that many items, in place of the screen's last list, and waits for its ads. */
    OfferwallAdapter wrap(int items) throws Exception {
        // Earlier lists are detached first, so only this one is on the screen.
        screen.removeAllViews();
        ListView list = new ListView(activity);
        screen.addView(list, -1, -1);
        String[] names = new String[items];
        for (int i = 0; i < items; i++) {
            // Rows are named from 1, so row index i holds app item i + 1.
            names[i] = "app item " + (i + 1);
        }
        OfferwallAdapter adapter = OfferwallAdapter.wrapListAdapter(activity,
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names), list);
        list.setAdapter(adapter);
        focus();
        // More positions than rows means the ads have been mixed in.
        await(() -> adapter.getCount() > items);
        return adapter;
    }

    /** The server's three offers, the first with its icon loaded and the last, which has none, with the placeholder. */
    void assertOffers(ListView list) throws Exception {
        // Waits for three rows, with the first row's icon (id 2) loaded.
        await(() -> list.getChildCount() == 3 && bitmap(list.getChildAt(0).findViewById(2)).getPixel(0, 0) == 0xff3366cc);
        assertEquals("Star Pilot", ((HashMap) list.getItemAtPosition(0)).get("title"));
        assertEquals("Grow plants in low gravity", ((HashMap) list.getItemAtPosition(2)).get("desc"));
        // The third offer has no icon, so its view keeps the light grey placeholder.
        assertEquals(Color.LTGRAY, bitmap(list.getChildAt(2).findViewById(2)).getPixel(0, 0));
    }

    static android.graphics.Bitmap bitmap(ImageView view) {
        // Throws ClassCastException when the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    int count(String part) {
        // Counts recorded requests that contain the text anywhere. A part therefore includes its
        // delimiter, as adType=O& does.
        return (int) server.requests.stream().filter(request -> request.contains(part)).count();
    }

    /** The activity's window gets the focus, as the system gives it once the activity is in front. */
    void focus() {
        ((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
    }

    static void advance(long ms) {
        // Moves the main looper's clock forward and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, its clock keeping pace, while the SDK's threads work, for at most ten seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 25 ms make the ten seconds. Advancing looper time and sleeping real time
        // together lets both posted delays and background threads progress.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            advance(25);
            Thread.sleep(25);
        }
        // One last step runs whatever the final round left. A condition still false then fails
        // with "timed out".
        advance(25);
        assertTrue("timed out", condition.call());
    }
}
