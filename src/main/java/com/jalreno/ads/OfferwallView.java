/*
 * Ties one ListView to the offer list from the server. The constructor hides the list, lays a
 * container with a loading WebView over it, and either loads now or waits. loadOffers takes the
 * session cache or requests 20 offers, and populate parses them and sets the adapter on the UI
 * thread unless requesting is set. createOfferwallView, parseOffers and requestOffers are static
 * helpers that the activity and this class share.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a ListView with the server's offers. A loading page covers the list until the offers
 * arrive; with whenVisible the request waits until the list is seen in the focused activity.
 */
class OfferwallView {
    Activity activity;
    ListView listView;
    WebView webView;
    OfferListAdapter loader;
    PowerManager powerManager;
    Timer timer;
    boolean requesting;

    OfferwallView(Activity activity, ListView listView, boolean whenVisible) {
        this.activity = activity;
        this.listView = listView;
        this.powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The list starts fully transparent, so only the loading page shows until offers are set.
        listView.setAlpha(0f);
        listView.setOnItemClickListener(new OfferItemClickListener(this));
        webView = AdUtils.createWebView(activity, "70px;");
        AdContainerLayout container = new AdContainerLayout(this, activity);
        container.addView(webView);
        // The container lies over the list and starts the timer once it is attached.
        ViewGroup parent = (ViewGroup) listView.getParent();
        // Inserting right after the list makes the container draw above it. Sharing the list's
        // layout params makes it cover exactly the same area.
        parent.addView(container, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        AdUtils.fadeView(webView, true, 500, 0, null);
        // With whenVisible the constructor stops here and leaves loadOffers to a later caller.
        if (!whenVisible) {
            loadOffers();
        }
    }

    /**
     * The panel of the hidden offerwall and of the offerwall screen: child 0 is the header, 1 the
     * title, 2 the list and 3, when closeListener is given, the close button. Side 0 keeps the list
     * clear of the content edge on the right, side 1 on the left.
     */
    static View createOfferwallView(Activity activity, String title, int side, View.OnClickListener closeListener) {
        RelativeLayout panel = new RelativeLayout(activity);
        panel.setBackgroundColor(OfferwallAdapter.backgroundColor);
        int edge = AdUtils.dipToPixels(activity, 47);
        // Side 0 gives padding (0, 0, 47dp, 0), side 1 gives (47dp, 0, 0, 0), and any other value
        // leaves no padding.
        panel.setPadding(side == 1 ? edge : 0, 0, side == 0 ? edge : 0, 0);
        int headerHeight = AdUtils.dipToPixels(activity, 48);

        View header = new View(activity);
        // Id 1 is the anchor for the list's BELOW rule, so the list starts under the 48dp header.
        header.setId(1);
        header.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {OfferwallAdapter.headerBackgroundTopColor, OfferwallAdapter.headerBackgroundBottomColor}));
        panel.addView(header, new RelativeLayout.LayoutParams(-1, headerHeight));

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(OfferwallAdapter.headerTitleColor);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        // With no position rule, the title sits at the top-left with the header's size, so its
        // centred text lies over the header.
        panel.addView(titleView, new RelativeLayout.LayoutParams(-1, headerHeight));

        ListView list = new ListView(activity);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, -1);
        listParams.addRule(RelativeLayout.BELOW, 1);
        panel.addView(list, listParams);

        if (closeListener != null) {
            TextView close = new TextView(activity);
            close.setText("\u00d7");
            close.setTextColor(OfferwallAdapter.headerCloseButtonColor);
            close.setTextSize(28);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(closeListener);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(headerHeight, headerHeight);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            panel.addView(close, closeParams);
        }
        return panel;
    }

    /**
     * Entries without an object are skipped; a missing key reads as "".
     */
    static ArrayList parseOffers(JSONArray jsonOffers) {
        // Example: [{"title":"A"}, 5] gives one map, with "title" set to "A" and icon, desc,
        // package and url set to "".
        ArrayList offers = new ArrayList();
        String[] keys = {"icon", "title", "desc", "package", "url"};
        for (int i = 0; i < jsonOffers.length(); i++) {
            JSONObject jsonOffer = jsonOffers.optJSONObject(i);
            if (jsonOffer != null) {
                HashMap offer = new HashMap();
                for (String key : keys) {
                    offer.put(key, jsonOffer.optString(key, ""));
                }
                offers.add(offer);
            }
        }
        return offers;
    }

    static void requestOffers(Context context, int count, DataCallback callback) {
        // buildQueryParams's text is appended straight after the count value.
        String url = AdConfig.getBaseUrl() + "offers?package=" + context.getPackageName() + "&count=" + count
                + AdUtils.buildQueryParams(context);
        new HttpRequester().fetchAsync(url, new JsonResponseCallback(callback));
    }

    void startTimer() {
        // Any earlier timer is cancelled first, so repeated calls never leave two ReadyCheckTask
        // timers running.
        AdUtils.cancelTimer(timer);
        timer = new Timer();
        // The first check runs at once, then one every 1000 ms at a fixed rate.
        timer.scheduleAtFixedRate(new ReadyCheckTask(this), 0L, 1000L);
    }

    /**
     * The first offer list of the session is reused.
     */
    void loadOffers() {
        // cachedInstalledApps is read as the offer array and passed to populate unchanged.
        JSONArray cachedOffers = AdConfig.initializedInstance.cachedInstalledApps;
        if (cachedOffers != null) {
            populate(cachedOffers);
        } else {
            requestOffers(activity, 20, new AdDataCallback(this));
        }
    }

    /**
     * Nothing is shown once the list has left the window.
     */
    void populate(JSONArray offers) {
        if (!requesting) {
            // Parsing happens on the calling thread; only the adapter setup is moved to the UI
            // thread.
            activity.runOnUiThread(new AdapterSetupTask(this, parseOffers(offers)));
        }
    }
}
