/*
 * Shows offers as list rows. Each offer is a HashMap with icon, title and desc strings, plus
 * package and url for opening it. Rows come either from a layout resource set on OfferwallAdapter
 * or from a view tree built in code, and both paths share bindView, which loads the icon, sets the
 * texts, optionally attaches a click listener and fades the row in. A click runs a two-step
 * animation, press then release. At its end, openOffer sends the user to the offer's store page
 * and turns off further ad clicks through AdConfig.adsEnabled.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

class OfferListAdapter extends BaseAdapter {
    Context context;
    /**
     * While this is true, each bound row starts transparent and is faded in. The first posted
     * FadeInTask to run resets it, so only rows bound before then fade.
     */
    boolean animateIn;
    public ImageLoader imageLoader;
    private boolean clickable;
    private ArrayList offers;
    private boolean useCustomLayout;

    /**
     * Constructor used by the offerwall: rows are not individually clickable and fade in on first
     * display.
     */
    public OfferListAdapter(Context context, ArrayList offers) {
        this(context, offers, false);
        setAnimateIn(true);
    }

    public OfferListAdapter(Context context, ArrayList list, boolean clickable) {
        this.context = context;
        offers = list;
        this.clickable = clickable;
        animateIn = false;
        imageLoader = new ImageLoader(context);
        // The custom layout is used only when all four OfferwallAdapter values are set, that is,
        // none of them is -1.
        useCustomLayout = (OfferwallAdapter.adUnitCount != -1
                && OfferwallAdapter.adUnitSpacing != -1
                && OfferwallAdapter.adUnitMarginTop != -1
                && OfferwallAdapter.adUnitMarginBottom != -1);
    }

    private View getCustomView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // adUnitCount is the layout resource to inflate. The other three values are the view
            // ids for the icon, title and description, in that order.
            view = LayoutInflater.from(context).inflate(OfferwallAdapter.adUnitCount, null);
        }
        bindView(view, position, OfferwallAdapter.adUnitSpacing, OfferwallAdapter.adUnitMarginTop, OfferwallAdapter.adUnitMarginBottom);
        return view;
    }

    static void animateClick(Context context, View view, HashMap icon) {
        // Does nothing once adsEnabled is false, for example after an offer has been opened.
        if (AdConfig.adsEnabled) {
            // Press feedback: over 100 ms the view goes to 75% opacity and 90% scale, then
            // ClickAnimationTask restores it and opens the offer.
            view.animate().alpha(0.75f).scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new ClickAnimationTask(view, context, icon)).start();
        }
    }

    static void openOffer(Context context, HashMap icon) {
        // Network availability is checked against the SDK's current activity, not the context
        // passed in.
        if ((AdConfig.adsEnabled) && Utils.isNetworkAvailable(AdJalrenoSDK.getCurrentActivity())) {
            String packageName = (String) icon.get("package");
            String url = (String) icon.get("url");
            // Offers missing a package or url are ignored without any message.
            if (!(packageName == null || url == null)) {
                AdConfig.registerClick(context, AdJalrenoSDK.isDebug(), "O", packageName, context.getPackageName());
                Utils.startMarket(context, url, false);
                // Clearing adsEnabled blocks further clicks and opens until something sets it to
                // true again.
                AdConfig.adsEnabled = false;
            }
        }
    }

    private void bindView(View initialView, int position, int icon, int title, int desc) {
        ImageView iconId = (ImageView) initialView.findViewById(icon);
        TextView titleId = (TextView) initialView.findViewById(title);
        TextView descId = (TextView) initialView.findViewById(desc);
        HashMap offerData = (HashMap) offers.get(position);
        // Each offer must hold an icon string; an empty string is passed to the loader as null.
        String offer_icon = ((String) offerData.get("icon")).isEmpty() ? null : (String) offerData.get("icon");
        imageLoader.load(offer_icon, iconId);
        titleId.setText((CharSequence) offerData.get("title"));
        descId.setText((CharSequence) offerData.get("desc"));
        // Auto-resizing text views are refitted after their text changes.
        if (descId instanceof AutoResizeTextView) {
            ((AutoResizeTextView) descId).autoResize();
        }
        if (clickable) {
            bindClick(initialView, offerData);
        }
        if (animateIn) {
            initialView.setAlpha(0.0f);
            // The fade is posted to the shared handler, so it runs after this bind returns.
            AdConfig.instance.handler.post(new FadeInTask(this, initialView));
        }
    }

    private void bindClick(View view, HashMap icon) {
        view.setOnClickListener(new OfferClickListener(this, icon));
    }

    @SuppressLint("ResourceType")
    private View getDefaultView(int position, View initialView, ViewGroup parent) {
        // Builds the row tree only when there is no view to reuse; recycled rows keep their tree
        // and are just rebound.
        if (initialView == null) {
            RelativeLayout list_item = new RelativeLayout(context);
            initialView = list_item;
            // Full width, with the height wrapping the content (-1 and -2 are MATCH_PARENT and
            // WRAP_CONTENT); the background is transparent.
            list_item.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            list_item.setBackgroundColor(0);
            int padding = AdUtils.dipToPixels(context, 5);
            list_item.setPadding(padding, padding, padding, padding);
            LinearLayout icon_wrapper = new LinearLayout(context);
            // Ids 1 to 4 mark the icon wrapper, icon, title and description; the layout rules
            // below and bindView's lookups depend on them.
            icon_wrapper.setId(1);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-2, -2);
            param.addRule(9);
            param.rightMargin = AdUtils.dipToPixels(context, 5);
            icon_wrapper.setLayoutParams(param);
            int iconPad = AdUtils.dipToPixels(context, 3);
            icon_wrapper.setPadding(iconPad, iconPad, iconPad, iconPad);
            icon_wrapper.setBackgroundColor(0);
            ImageView icon = new ImageView(context);
            icon.setId(2);
            // The icon is a 72 dp square, converted to pixels for the device density.
            int icon_size = AdUtils.dipToPixels(context, 72);
            icon.setLayoutParams(new TableLayout.LayoutParams(-1, -1));
            icon.getLayoutParams().height = icon_size;
            icon.getLayoutParams().width = icon_size;
            icon_wrapper.addView(icon);
            TextView title = new AutoResizeTextView(context);
            title.setId(3);
            // The title is a fixed 25 dp tall and placed by rules anchored to the icon wrapper (id
            // 1).
            RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(-2, AdUtils.dipToPixels(context, 25));
            param1.addRule(6, 1);
            param1.addRule(1, 1);
            title.setLayoutParams(param1);
            title.setTextColor(OfferwallAdapter.titleColor);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            TextView description = new AutoResizeTextView(context);
            description.setId(4);
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(-1, AdUtils.dipToPixels(context, 52));
            // The description, 52 dp tall, is placed by rules relative to the title (id 3) and the
            // icon wrapper (id 1).
            param2.addRule(3, 3);
            param2.addRule(1, 1);
            description.setLayoutParams(param2);
            description.setTextColor(OfferwallAdapter.descriptionColor);
            list_item.addView(icon_wrapper);
            list_item.addView(title);
            list_item.addView(description);
        }
        // Default rows bind through the fixed ids 2, 3 and 4.
        bindView(initialView, position, 2, 3, 4);
        return initialView;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Only swaps the backing list; notifyDataSetChanged is not called here.
     */
    public void setOffers(ArrayList list) {
        offers = list;
    }

    public void setAnimateIn(boolean animate) {
        animateIn = animate;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than offers.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The layout choice is fixed when the adapter is built.
        return useCustomLayout ? getCustomView(position, view, parent) : getDefaultView(position, view, parent);
    }
}
