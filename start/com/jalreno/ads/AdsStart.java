/*
 * Runs the house ad SDK from a single JUnit method, driven by system properties. It starts an
 * AdServer from the stubs data, puts its base URL in ads.baseUrl, runs HouseAds.initAds on a bare
 * activity, waits for initialisation and prints what the SDK reports. It then runs the job chosen
 * by ads.job, prints the scheduled alarm and every request the server received, and stops the
 * server. The helpers follow one pattern: act on a view or a shadowed system service, run the main
 * looper through waitFor until a condition holds, and read the outcome back through Robolectric
 * shadows. AdConfig.initializedInstance is the shared state the jobs reach into.
 */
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;
import browser.ShadowBrowserWebView;
import com.badlogic.gdx.math.MathUtils;
import com.jalreno.android.ads.HouseAds;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ad SDK on the stand-in ad server: HouseAds.initAds runs on an activity, and the SDK's state,
 * the server's requests and the scheduled alarm are printed.
 * Inputs: -Dads.job=init|interstitial|video|notification|tracking|offerwall|offerwall-list|drawer|adapter|banner,
 * -Dads.port=N (0 picks a free port).
 * interstitial and video load that ad, show it through HouseAds.showVideoOrInterstitial as the settings
 * screen's finish does, and close it; -Dads.action=tap taps its store link first (default close).
 * notification fires the alarm and prints the posted notification; tracking clicks an offer, installs
 * its app and runs the tracking job.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsStart {
    /**
     * The duration the player is told the downloaded video has. The video job steps the looper
     * through it plus 1500 ms.
     */
    static final int VIDEO_MS = 15000;

    @Test
    public void run() throws Exception {
        String job = System.getProperty("ads.job", "init");
        // The server keeps server.data, the parsed JSON; showBanners and trackInstall read and
        // edit it while the server runs.
        AdServer server = new AdServer(AdServer.readData("stubs/adserver/adserver.json"));
        String base = server.start(Integer.getInteger("ads.port", 0));
        // Set before HouseAds.initAds, so the URL is in place whenever the SDK reads it; shows()
        // later strips AdConfig.getBaseUrl() from page URLs.
        System.setProperty("ads.baseUrl", base);
        System.out.println("stand-in ad server: " + base);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The LinearLayout becomes the first child of the content frame; the list, banner and
        // drawer jobs take getChildAt(0) of android.R.id.content as the app's own screen.
        activity.setContentView(new LinearLayout(activity));
        if (!job.equals("init")) {
            // Seeded so that HouseAds.initAds takes neither of its chances: the job alone asks for its ad.
            MathUtils.random.setSeed(3);
        }
        HouseAds.initAds(activity);
        // Initialisation counts as done when an ad is available and AdConfig has no receivers
        // left; waitFor gives up after ten seconds and the run carries on either way.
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
        // Each case is one job; an unknown name only prints a note, and the alarm and request log
        // are still printed after it.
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
            case "offerwall":
                showOfferwallScreen(activity);
                break;
            case "drawer":
                useDrawer(activity);
                break;
            case "offerwall-list":
                fillAppList(activity);
                break;
            case "adapter":
                wrapAppAdapter(activity);
                break;
            case "banner":
                showBanners(activity, server);
                break;
            default:
                System.out.println("unknown job: " + job);
        }
        printAlarm(activity);
        System.out.println("requests received:");
        // The request log is copied to an array and printed in the order the server received the
        // requests.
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
        // Takes the first scheduled alarm. If initAds scheduled none, get(0) throws
        // IndexOutOfBoundsException and the job stops here.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        System.out.println("alarm for " + AdUtils.formatTimestamp(alarm.getTriggerAtMs()) + " fired now");
        // Delivers the alarm's PendingIntent as the system would when it comes due; the
        // notification is then posted on the main looper.
        alarms.fireAlarm(alarm);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to ten seconds for a notification; if none comes, the loop prints nothing and
        // the size check below reports none.
        waitFor(() -> shadowOf(manager).size() > 0);
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            System.out.println("posted: title \"" + posted.extras.getString(Notification.EXTRA_TITLE)
                    + "\", text \"" + posted.extras.getString(Notification.EXTRA_TEXT)
                    + "\"; expanded: \"" + posted.extras.getString(Notification.EXTRA_TITLE_BIG)
                    + "\", \"" + posted.extras.getString(Notification.EXTRA_BIG_TEXT) + "\"");
            // Colours are masked to RGB and printed as six hex digits, so 0xff3366cc prints as
            // #3366cc.
            System.out.println("  colour " + String.format("#%06x", posted.color & 0xffffff)
                    + ", small icon " + activity.getResources().getResourceName(posted.getSmallIcon().getResId())
                    + ", large icon " + posted.getLargeIcon() + ", channel light "
                    + String.format("#%06x", manager.getNotificationChannel(posted.getChannelId()).getLightColor() & 0xffffff));
            // The intent saved in the notification's contentIntent is what a tap on it would
            // start.
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            System.out.println("  tap: " + tap.getAction() + " " + tap.getDataString());
        }
        if (shadowOf(manager).size() == 0) {
            System.out.println("posted: none");
        }
        // No newline: the line printAlarm writes after the switch continues it, reading next
        // alarm: and the time of the alarm that replaced the one fired.
        System.out.print("next ");
    }

    /** Clicks the first offer, installs its app and runs the tracking job, as the store and the system would. */
    static void trackInstall(Activity activity, AdServer server) throws Exception {
        // parseOffers turns the server's offers array into a list of HashMaps; the first offer's
        // title and package drive the rest of the job.
        HashMap offer = (HashMap) OfferwallView.parseOffers(server.data.getJSONArray("offers")).get(0);
        OfferListAdapter.openOffer(activity, offer);
        System.out.println("click: " + offer.get("title") + " -> " + shadowOf(activity).getNextStartedActivity());
        JobScheduler jobs = activity.getSystemService(JobScheduler.class);
        // Prints the pending job with id 7245, or null if openOffer scheduled none.
        System.out.println("tracking job: " + jobs.getPendingJob(7245));
        // The offer's package has to be installed before the job runs, since install is what the
        // job is meant to find.
        install(activity, (String) offer.get("package"));
        System.out.println("installed: " + offer.get("package"));
        runTrackingJob(activity);
        // Checks whether a job with the same id is pending again after the run.
        System.out.println("job run; rescheduled: " + (jobs.getPendingJob(7245) != null));
        // The job's register/download request is sent off the main thread, so the method waits up
        // to ten seconds for it to appear in the server's log.
        waitFor(() -> server.requests.toString().contains("register/download"));
    }

    /** Opens the offerwall screen, lets its offers and icons load, taps the first offer and closes the screen. */
    static void showOfferwallScreen(Activity activity) throws Exception {
        // showOfferwall returns whether it started the offerwall screen; the callback prints when
        // the screen is closed.
        boolean shown = AdJalrenoSDK.showOfferwall("space games", () -> System.out.println("onClose ran"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("showOfferwall: " + shown + " -> " + intent.getComponent().getShortClassName()
                + " type " + intent.getIntExtra("type", 0) + ", title " + intent.getStringExtra("title"));
        ActivityController<AdJalrenoActivity> screen = Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup();
        // The panel is the content frame's first child. Child 1 is the header, child 2 the offers
        // list and child 3 the close control, positions this job and useDrawer rely on.
        ViewGroup panel = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) panel.getChildAt(2);
        System.out.println("header: " + ((TextView) panel.getChildAt(1)).getText());
        printOffers(list);
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, 0);
        // Only the timed waitFor moves the looper's clock, so the click's pressed-and-released
        // delay runs and the store activity gets started, within three seconds.
        waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null, 3000);
        System.out.println("tapped " + ((HashMap) list.getItemAtPosition(0)).get("title") + " (pressed and released) -> "
                + shadowOf(screen.get()).getNextStartedActivity());
        panel.getChildAt(3).performClick();
        // Takes the screen through pause, stop and destroy, so any cleanup on destroy runs before
        // the alarm and request log are printed.
        screen.pause().stop().destroy();
    }

    /** Fills a ListView of the app's screen with the offers and taps the first. */
    static void fillAppList(Activity activity) throws Exception {
        ListView list = new ListView(activity);
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).addView(list, -1, -1);
        AdJalrenoSDK.showOfferwall(list);
        // Window focus is given after showOfferwall has filled the list, as it would be once the
        // screen is in front; printOffers then reads the rows.
        focus(activity);
        printOffers(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 3000);
        System.out.println("tapped " + ((HashMap) list.getItemAtPosition(0)).get("title") + " -> " + shadowOf(activity).getNextStartedActivity());
    }

    /** Wraps the adapter of an app's list of 20 items, prints the rows once the ads are in, and taps an ad. */
    static void wrapAppAdapter(Activity activity) throws Exception {
        ListView list = new ListView(activity);
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).addView(list, -1, -1);
        String[] items = new String[20];
        for (int i = 0; i < items.length; i++) {
            items[i] = "app item " + (i + 1);
        }
        // Colours are set before wrapping, so the ad rows made after this use them.
        OfferwallAdapter.setTitleColor("#3366cc");
        OfferwallAdapter.setDescriptionColor("#ffaa33");
        OfferwallAdapter adapter = OfferwallAdapter.wrapListAdapter(activity,
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items), list);
        list.setAdapter(adapter);
        focus(activity);
        // The wrapped adapter counts more rows than the app's 20 only once ads have been inserted.
        waitFor(() -> adapter.getCount() > items.length);
        System.out.println("rows: " + adapter.getCount() + " (" + adapter.getOriginalCount() + " of the app's)");
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            // A null item marks an ad row; its title and description are the views with ids 3 and
            // 4.
            if (adapter.getItem(pos) == null) {
                View row = adapter.getView(pos, null, list);
                System.out.println("  " + pos + ": ad, title colour " + Utils.colorToHex(((TextView) row.findViewById(3)).getCurrentTextColor())
                        + ", description colour " + Utils.colorToHex(((TextView) row.findViewById(4)).getCurrentTextColor()));
            } else {
                // For the app's own rows, getItemPosition maps an adapter position back to the
                // index in the wrapped adapter, and getUserItem of that index should equal
                // getItem.
                System.out.println("  " + pos + ": " + adapter.getItem(pos) + " = getUserItem(getItemPosition(" + pos + ") = "
                        + adapter.getItemPosition(pos) + ") = " + adapter.getUserItem(adapter.getItemPosition(pos)));
            }
        }
        // Finds the first ad row by scanning from position 0.
        int ad = 0;
        while (adapter.getItem(ad) != null) {
            ad++;
        }
        // ListView holds children only for visible rows, so the position is offset by the first
        // visible one: an ad at 5 with row 2 on top is child 3.
        list.getChildAt(ad - list.getFirstVisiblePosition()).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 3000);
        System.out.println("tapped the ad at " + ad + " -> " + shadowOf(activity).getNextStartedActivity());
    }

    /**
     * An AdJalrenoBanner and an AdJalrenoBannerPreference (its view, as a preference list shows it) on the app's
     * screen in front for -Dads.seconds=N (32); every change of what they show is printed. -Dads.stop=N makes the
     * banner page's stop() answer N (the data's 0 by default), -Dads.persistent=true makes both persistent, and
     * -Dads.offline=true takes the network away once the SDK is initialised. Then the banner's link is tapped.
     */
    static void showBanners(Activity activity, AdServer server) throws Exception {
        JSONObject pages = server.data.getJSONObject("pages");
        // Edits the server's page data in place, so the stop() of the banner page the server sends
        // from now on returns ads.stop instead of '0'.
        pages.put("banner/request", pages.getString("banner/request").replace("return '0'", "return '" + System.getProperty("ads.stop", "0") + "'"));
        if (Boolean.getBoolean("ads.offline")) {
            // Clearing the active network info makes the device report no connection.
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        boolean persistent = Boolean.getBoolean("ads.persistent");
        LinearLayout screen = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        screen.setOrientation(LinearLayout.VERTICAL);
        AdJalrenoBanner banner = new AdJalrenoBanner(activity, persistent);
        screen.addView(banner, -1, -2);
        AdJalrenoBannerPreference preference = new AdJalrenoBannerPreference(activity, Robolectric.buildAttributeSet().build());
        // What its XML attribute persistent sets: Robolectric builds no attribute set in a namespace of one's own
        ReflectionHelpers.setField(preference, "persistent", persistent);
        // getView builds the view the preference would have in a preference list, here added
        // straight to the app's screen.
        screen.addView(preference.getView(null, screen));
        focus(activity);
        System.out.println("banner and preference, persistent " + persistent + ", page's stop() " + System.getProperty("ads.stop", "0")
                + ", network " + Utils.isNetworkAvailable(activity));
        // The last status line printed, without its server lines; a line is printed only when it
        // differs.
        String shown = "";
        // The number of requests already looked at, so each second only the new banner requests
        // are added.
        int seen = server.requests.size();
        long start = System.currentTimeMillis();
        for (int s = 0; s < Integer.getInteger("ads.seconds", 32); s++) {
            // A timed wait whose condition never holds: one second of the looper's clock and of
            // real time.
            waitFor(() -> false, 1000);
            String now = "banner " + shows(banner, banner.webView) + "; preference " + shows(preference.container, preference.container);
            for (; seen < server.requests.size(); seen++) {
                if (server.requests.get(seen).contains("banner/request")) {
                    // Each new banner request is shortened to its type parameter: GET
                    // banner/request?a=1&type=web&b=2 becomes GET banner/request?...type=web....
                    now += "\n    server: " + server.requests.get(seen).replaceAll("\\?.*(type=\\w+).*", "?...$1...");
                }
            }
            if (!now.equals(shown)) {
                System.out.printf("%5.1f s: %s%n", (System.currentTimeMillis() - start) / 1000.0, now);
                // Only the first line is kept, so any later second with new server lines differs
                // from it and is printed.
                shown = now.replaceAll("\n.*", "");
            }
        }
        // The banner's link is tapped only while it shows the server's page, not a status page or
        // nothing.
        if (shows(banner, banner.webView).contains("server's")) {
            ((ShadowBrowserWebView) Shadow.extract(banner.webView)).tapLink(0);
            waitFor(() -> server.requests.toString().contains("register/click"), 3000);
            System.out.println("tapped the banner's link -> " + shadowOf(activity).getNextStartedActivity());
        }
    }

    /** The view's height in dp and what its web view shows: the server's page, the local status page or nothing. */
    static String shows(View view, WebView web) {
        // Either one gone means the banner or preference has released its web view.
        if (view == null || web == null) {
            return "released";
        }
        // The last URL loaded, replaced below by the heading of the status page if HTML was ever
        // loaded with loadDataWithBaseURL.
        String page = ((ShadowBrowserWebView) Shadow.extract(web)).getLastLoadedUrl();
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        if (data != null) {
            page = "status page " + data.data.replaceAll(".*<h [^>]*>([^<]*)</h>.*", "\"$1\"");
        }
        // Height in pixels divided by the density, so 150 px at density 1.5 reads 100 dp. The
        // server's base URL is shortened to server's and any query string is cut off.
        return Math.round(view.getHeight() / view.getResources().getDisplayMetrics().density) + " dp, "
                + (page == null ? "no page" : page.replace(AdConfig.getBaseUrl(), "server's ").replaceAll("\\?.*", ""));
    }

    /**
     * Gives the activity HouseAds embedded the offerwall into window focus, then opens and closes the drawer by a drag,
     * the back key, a fling and hiddenOfferwallSetState; a second activity embeds one asked to be opened.
     */
    static void useDrawer(Activity activity) throws Exception {
        focus(activity);
        // The drawer only appears once the activity has focus; waiting lets the SDK wrap the
        // content in it.
        waitFor(() -> AdConfig.initializedInstance.currentPage != null, 3000);
        SwipeDrawerLayout drawer = AdConfig.initializedInstance.currentPage;
        printDrawer("embedded (opened false)", activity, drawer);
        // Every swipe crosses the middle of the drawer's height.
        int y = drawer.getHeight() / 2;
        // From x 5 to 250 over 500 ms, a slow drag; the later swipe from 5 to 60 in 30 ms is quick
        // enough to count as a fling.
        swipe(drawer, 5, 250, y, 500);
        printDrawer("dragged right", activity, drawer);
        // The sliding panel is laid out like the offerwall screen, with its offers list at child
        // 2.
        printOffers((ListView) ((ViewGroup) drawer.getSlidingView()).getChildAt(2));
        drawer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> false, 1000);
        printDrawer("back key", activity, drawer);
        swipe(drawer, 5, 60, y, 30);
        printDrawer("flung right", activity, drawer);
        AdJalrenoSDK.hiddenOfferwallSetState(false, true);
        waitFor(() -> false, 1000);
        printDrawer("hiddenOfferwallSetState(false, true)", activity, drawer);

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        second.setContentView(new LinearLayout(second));
        // The second activity asks for an opened drawer with its own title; currentPage must
        // change away from the first activity's drawer before it is printed.
        AdJalrenoSDK.embedHiddenOfferwall(second, true, "more games");
        focus(second);
        waitFor(() -> AdConfig.initializedInstance.currentPage != drawer, 3000);
        waitFor(() -> false, 1000);
        printDrawer("second activity, embedded with opened true", second, AdConfig.initializedInstance.currentPage);
    }

    static void printDrawer(String step, Activity activity, SwipeDrawerLayout drawer) {
        View panel = drawer.getSlidingView();
        // The content's first child is the drawer once the drawer has wrapped the activity's
        // content. mirrored puts the handle on the right, and slideOffset is how far the panel has
        // slid, out of getMaxSlide.
        System.out.println(step + ": content in the drawer " + (((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) == drawer)
                + ", handle on the " + (drawer.mirrored ? "right" : "left") + ", slid " + drawer.slideOffset + " of " + drawer.getMaxSlide()
                + " px, opened " + AdJalrenoSDK.isHiddenOfferwallOpened() + ", title " + ((TextView) ((ViewGroup) panel).getChildAt(1)).getText());
    }

    /** A finger's horizontal swipe from x0 to x1 at height y, over ms. */
    static void swipe(View view, float x0, float x1, float y, long ms) throws Exception {
        // Event times start from uptimeMillis and rise with the movement, so the drawer sees a
        // real speed: 5 to 250 over 500 ms gives moves at 54, 103, 152, 201 and 250, 100 ms apart.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 5, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x1, y, 0));
        // One second of clock lets the drawer finish settling before its state is printed.
        waitFor(() -> false, 1000);
    }

    /** Gives the activity's window focus, as the system does once it is in front. */
    static void focus(Activity activity) {
        ((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
    }

    /**
     * Waits for the list's offers and their icons, and prints each row's offer and icon. Robolectric's legacy
     * graphics fake text metrics (one pixel a character), so the rows' auto-sized titles come out cut to nothing.
     */
    static void printOffers(ListView list) throws Exception {
        // Waits for the offers to arrive, then gives the icons two seconds of clock time to load.
        waitFor(() -> list.getAdapter() != null);
        waitFor(() -> false, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The icon is the view with id 2 in each row; its bitmap's size and top-left pixel are
            // printed.
            ImageView icon = row.findViewById(2);
            Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            HashMap offer = (HashMap) list.getItemAtPosition(i);
            System.out.println("  offer: " + offer.get("title") + " - " + offer.get("desc")
                    + "; icon " + bitmap.getWidth() + "x" + bitmap.getHeight() + String.format(" #%06x", bitmap.getPixel(0, 0) & 0xffffff));
        }
    }

    /** Installs a launchable app, as the store would. */
    static void install(Context context, String packageName) {
        // The package is registered together with an activity matching MAIN and LAUNCHER, so a
        // launch intent for the package resolves as it would for an installed app.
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
        // The job id is cancelled first, as the system drops a one-shot job when it runs; the
        // service can then schedule the id again, which trackInstall reports.
        context.getSystemService(JobScheduler.class).cancel(7245);
        ServiceController<AppDownloadTrackingJobService> service = Robolectric.buildService(AppDownloadTrackingJobService.class).create();
        // Called with null parameters, since the service is built directly rather than through
        // JobScheduler.
        service.get().onStartJob(null);
        service.destroy();
    }

    /** enableInterstitials(true) preloads the page, which the settings screen's finish shows. */
    static void interstitial(Activity activity, String action) throws Exception {
        InterstitialManager interstitial = AdConfig.initializedInstance.interstitialManager;
        AdJalrenoSDK.enableInterstitials(true);
        // enableInterstitials(true) starts the preload; the page is waited for up to ten seconds
        // before it is shown.
        waitFor(interstitial::isLoaded);
        System.out.println("interstitial loaded: " + interstitial.isLoaded() + ", advertises " + interstitial.getUrl()
                + ", skippable " + interstitial.isSkippable());
        ActivityController<AdJalrenoActivity> ad = show(activity);
        // True when the interstitial's web view has been moved into the ad activity's window.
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
        // requestVideo downloads the file in the background; its local path is the video id.
        waitFor(video::isVideoReady);
        System.out.println("video file: " + video.getVideoId() + " (" + new File(video.getVideoId()).length() + " bytes)");
        // Media info keyed by the file's path makes the player report VIDEO_MS as the video's
        // duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoId()), new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        // With the choreographer paused, frames advance only as the looper's clock is moved, so
        // the loop below decides how much of the video plays.
        ShadowChoreographer.setPaused(true);
        ActivityController<AdJalrenoActivity> ad = show(activity);
        // The countdown ring is the second child of the video view's parent; maxValue is where it
        // starts counting from.
        CircleCountdownView ring = (CircleCountdownView) ((ViewGroup) ad.get().videoView.getParent()).getChildAt(1);
        System.out.println("playing: " + ad.get().mediaPlayer.isPlaying() + ", " + ad.get().videoView.getDuration()
                + " ms, countdown ring from " + ring.maxValue);
        // Steps of 16 ms, about one frame each: 1032 steps, 16512 ms in all, cover the 15000 ms
        // video and the 1500 ms after it for the page to fade in.
        for (int ms = 0; ms < VIDEO_MS + 1500; ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        System.out.println("after " + (VIDEO_MS + 1500) + " ms: player released " + (ad.get().mediaPlayer == null)
                + ", video's page shown " + (video.getWebView().getRootView() == decor(ad)));
        tapOrClose(ad, video.getWebView(), action);
    }

    /** Shows the ad as the settings screen's finish does, and builds the activity it starts. */
    static ActivityController<AdJalrenoActivity> show(Activity activity) {
        // Calls HouseAds.showVideoOrInterstitial and prints whether it showed an ad; it starts the
        // ad activity on the app's activity, whose intent is then used to build it.
        System.out.println("HouseAds.showVideoOrInterstitial: " + HouseAds.showVideoOrInterstitial(
                () -> System.out.println("callback: onClose")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + intent.getComponent().getShortClassName() + " type " + intent.getIntExtra("type", 0));
        return Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup();
    }

    /** -Dads.action=tap taps the page's store link first; then the ad's close button closes it. */
    public static void tapOrClose(ActivityController<AdJalrenoActivity> ad, WebView page, String action) throws Exception {
        if (action.equals("tap")) {
            ((ShadowBrowserWebView) Shadow.extract(page)).tapLink(0);
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("tapped the store link: started " + store.getAction() + " " + store.getDataString()
                    + "; the ad is finishing " + ad.get().isFinishing());
        }
        // The last close button: the video's page puts its own over the video's.
        ArrayList<View> closeButtons = new ArrayList<>();
        decor(ad).findViewsWithText(closeButtons, "\u00d7", View.FIND_VIEWS_WITH_TEXT);
        // When the video's page covers the video, its close button is found last, so the last one
        // is the one on top.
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

    /**
     * Each scheduled alarm's saved intent is printed with its target class and notification
     * extras; a missing extra prints as 0 or false.
     */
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
        // Up to 400 rounds of 25 ms make ten seconds. idle() runs only tasks already due without
        // moving the looper's clock, while the sleep lets other threads answer. The final idle
        // runs whatever the last round posted.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on with the real one, until the condition holds or ms have passed. */
    static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        // Each round moves the looper's clock by 25 ms as well as sleeping, so delayed tasks come
        // due. With a condition that never holds, as in waitFor(() -> false, 1000), this is a
        // plain wait of 40 rounds.
        for (long t = 0; t < ms && !condition.call(); t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }
}
