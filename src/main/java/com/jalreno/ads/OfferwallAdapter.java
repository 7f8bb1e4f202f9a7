/*
 * Wraps an app's list adapter and inserts offer rows among its items. Ad rows sit at the positions
 * from calculateAdPositions, and getCount, getItem and getView map each combined position either
 * to adAdapter or to the wrapped adapter's index, shifted back by the ads before it. Offers come
 * from the cached JSON array when its length matches calculateAdCount, otherwise from
 * OfferwallView.requestOffers. The static colour and layout settings are shared by every instance.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;

public class OfferwallAdapter extends BaseAdapter
{
	/**
	 * One ad unit is planned per eight wrapped items; see calculateAdCount.
	 */
	private static final int ITEMS_PER_PAGE = 8;
	static int headerBackgroundTopColor = 0xFF616261;
	static int headerBackgroundBottomColor = 0xFF131313;
	static int headerTitleColor = 0xFFFFFFFF;
	static int headerCloseButtonColor = 0xFFFFFFFF;
	static int backgroundColor = 0x00000000;
	static int titleColor = Color.parseColor("#252525");
	static int descriptionColor = Color.parseColor("#888888");
	static int handleColor = 0xFFCCCCCC;
	static int handleArrowColor = 0xFFFFFFFF;
	static int adUnitCount = -1;
	static int adUnitSpacing = -1;
	static int adUnitMarginTop = -1;
	static int adUnitMarginBottom = -1;
	private Context context;
	private int originalCount;
	private BaseAdapter originalAdapter;
	/**
	 * Combined-list positions of the ad rows, in ascending order as calculateAdPositions builds
	 * them.
	 */
	private ArrayList adPositions;
	int maxAdUnits;
	OfferListAdapter adAdapter;
	boolean adsRequested;
	AbsListView listView;
	/**
	 * Number of ad rows currently in the list: getCount adds it, and calculateAdPositions places
	 * that many.
	 */
	int insertedAdCount;
	Timer refreshTimer;

	OfferwallAdapter(Context context, BaseAdapter adapter, AbsListView listView)
	{
		this.context = context.getApplicationContext();
		originalAdapter = adapter;
		this.listView = listView;
		adsRequested = false;
		maxAdUnits = 10;
		listView.addOnAttachStateChangeListener(new OfferwallAttachListener(this));
		originalCount = adapter.getCount();
		insertedAdCount = 0;
		adPositions = new ArrayList();
		ArrayList offers = new ArrayList();
		adAdapter = new OfferListAdapter(context, offers, true);
		// When an ad is available the visibility timer starts now; otherwise
		// OfferwallRefreshCallable runs in the background.
		if(AdUtils.isAdAvailable())
			startRefreshTimer();
		else
			AdUtils.runInBackground(new OfferwallRefreshCallable(this));
	}

	/**
	 * Examples: 20 items give 2 ads, 3 items still give 1, and 100 items give 12, which is capped
	 * to maxAdUnits (10).
	 */
	final int calculateAdCount()
	{
		int count = originalCount / ITEMS_PER_PAGE;
		if(count == 0)
			count = 1;
		if(count > maxAdUnits)
			count = maxAdUnits;
		return count;
	}

	/**
	 * The count of ad rows strictly before index is how far that combined position sits from the
	 * wrapped adapter's index.
	 */
	private int countAdsBefore(int index)
	{
		int result = 0;
		for(int i=0; i<adPositions.size(); i++)
		{
			if((Integer)adPositions.get(i) < index)
				result++;
		}
		return result;
	}

	final void calculateAdPositions()
	{
		adPositions.clear();
		// Ads split the items into insertedAdCount + 1 runs, and each next position adds one for
		// the ad just placed. Example: 20 items and 2 ads give an increment of 6 and ads at 6 and
		// 13, with items 0-5, 6-11 and 12-19 around them and a count of 22. With 0 ads the list
		// stays empty.
		int increment = originalCount / (insertedAdCount + 1);
		int next = increment;
		for(int i=0; i<insertedAdCount; i++)
		{
			adPositions.add(next);
			next += increment + 1;
		}
	}

	// id selects the colour setting: 1-4 header, 5 background, 6 title, 7 description, 8-9 handle
	private static void applyColor(int id, String color)
	{
		String param = null;
		// An invalid colour only logs an error naming the setting and keeps the old value, and an
		// unknown id does nothing. Only #RRGGBB passes, so every parsed colour is fully opaque.
		if(!Utils.validateHexColor(color))
		{
			switch(id)
			{
				case 1:
					param = "HeaderBackgroundTopColor";
					break;
				case 2:
					param = "HeaderBackgroundBottomColor";
					break;
				case 3:
					param = "HeaderTitleColor";
					break;
				case 4:
					param = "HeaderCloseButtonColor";
					break;
				case 5:
					param = "BackgroundColor";
					break;
				case 6:
					param = "TitleColor";
					break;
				case 7:
					param = "DescriptionColor";
					break;
				case 8:
					param = "HandleColor";
					break;
				case 9:
					param = "HandleArrowColor";
					break;
			}
			if(param != null)
				AdUtils.log(Log.ERROR, param + " color is not valid");
		}
		else
		{
			int colour = Color.parseColor(color);
			switch(id)
			{
				case 1:
					headerBackgroundTopColor = colour;
					break;
				case 2:
					headerBackgroundBottomColor = colour;
					break;
				case 3:
					headerTitleColor = colour;
					break;
				case 4:
					headerCloseButtonColor = colour;
					break;
				case 5:
					backgroundColor = colour;
					break;
				case 6:
					titleColor = colour;
					break;
				case 7:
					descriptionColor = colour;
					break;
				case 8:
					handleColor = colour;
					break;
				case 9:
					handleArrowColor = colour;
					break;
			}
		}
	}

	void onAdsLoaded(JSONArray jsonOffers)
	{
		// Parsing runs on the calling thread; only the page update is posted to
		// AdConfig.instance's handler.
		final ArrayList offers = OfferwallView.parseOffers(jsonOffers);
		AdConfig.instance.handler.post(new OfferwallPageUpdateTask(this, offers));
	}

	final void startRefreshTimer()
	{
		if(!AdJalrenoSDK.areOfferwallsAvailable())
			AdUtils.log(Log.DEBUG, "Offerwall is disabled");
		else
		{
			PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// The old timer is cancelled before a new one replaces it. VisibilityCheckTask runs at
			// once and then every second on the Timer's own thread.
			AdUtils.cancelTimer(refreshTimer);
			refreshTimer = new Timer();
			refreshTimer.scheduleAtFixedRate(new VisibilityCheckTask(this, powerManager), 0L, 1000L);
		}
	}

	final void requestAds()
	{
		adsRequested = true;
		JSONArray cachedOffers = AdConfig.initializedInstance.cachedSettings;
		// The cache is reused only when it holds exactly calculateAdCount offers; otherwise
		// OfferwallDataHandler receives a fresh request.
		if(cachedOffers == null || cachedOffers.length() != calculateAdCount())
			OfferwallView.requestOffers(context, calculateAdCount(), new OfferwallDataHandler(this));
		else
			onAdsLoaded(AdConfig.initializedInstance.cachedSettings);
	}

	public static void customizeAdUnits(int maxAdUnits, int adUnitVPadding, int titleFontSize, int descriptionFontSize)
	{
		adUnitCount = maxAdUnits;
		adUnitSpacing = adUnitVPadding;
		adUnitMarginTop = titleFontSize;
		adUnitMarginBottom = descriptionFontSize;
	}

	private void updateAds()
	{
		calculateAdPositions();
		int count = calculateAdCount();
		JSONArray cachedOffers = AdConfig.instance.cachedSettings;
		// A cache of the wrong size is dropped so that the next request fetches fresh offers, and
		// the timer restarts when an ad is available.
		if(cachedOffers == null || count != cachedOffers.length())
		{
			if(cachedOffers != null)
				AdConfig.instance.cachedSettings = null;
			if(AdUtils.isAdAvailable())
				startRefreshTimer();
		}
	}

	final void refreshDisplay()
	{
		adAdapter.setAnimateIn(true);
		// Calls the base notifyDataSetChanged directly, so this animated refresh does not reread
		// the item count or move the ad rows the way the override does.
		super.notifyDataSetChanged();
		listView.requestLayout();
	}

	public static void setBackgroundColor(String color)
	{
		applyColor(5, color);
	}

	public static void setDescriptionColor(String color)
	{
		applyColor(7, color);
	}

	public static void setHandleColor(String color1, String color2)
	{
		applyColor(8, color1);
		applyColor(9, color2);
	}

	public static void setHeaderBackgroundColors(String color1, String color2)
	{
		applyColor(1, color1);
		applyColor(2, color2);
	}

	public static void setHeaderCloseButtonColor(String color)
	{
		applyColor(4, color);
	}

	public static void setHeaderTitleColor(String color)
	{
		applyColor(3, color);
	}

	public static void setTitleColor(String color)
	{
		applyColor(6, color);
	}

	public static OfferwallAdapter wrapListAdapter(Context context, BaseAdapter adapter, AbsListView listView)
	{
		if(AdConfig.instance == null)
			throw new RuntimeException("AdJalreno SDK must be initialized before using the 'wrapListAdapter' method!");
		return new OfferwallAdapter(context, adapter, listView);
	}

	@Override
	public int getCount()
	{
		return originalAdapter.getCount() + insertedAdCount;
	}

	@Override
	public Object getItem(int pos)
	{
		// Ad rows have no item and return null; e.g. with ads at 6 and 13, position 14 maps to
		// wrapped item 12.
		return !adPositions.contains(pos) ? originalAdapter.getItem(pos - countAdsBefore(pos)) : null;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	public int getItemPosition(int pos)
	{
		return pos - countAdsBefore(pos);
	}

	public int getOriginalCount()
	{
		return originalAdapter.getCount();
	}

	public Object getUserItem(int pos)
	{
		// Reads the wrapped adapter with an unshifted index, unlike getItem.
		return originalAdapter.getItem(pos);
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent)
	{
		// indexOf gives the ad's slot, which is used as adAdapter's position; v is not passed on,
		// so both adapters receive null as the recycled view.
		if(adPositions.contains(pos))
			return adAdapter.getView(adPositions.indexOf(pos), null, parent);
		return originalAdapter.getView(pos - countAdsBefore(pos), null, parent);
	}

	@Override
	public void notifyDataSetChanged()
	{
		// The base notify runs first; then originalCount is reread and the ads are placed against
		// the new count.
		adAdapter.setAnimateIn(false);
		super.notifyDataSetChanged();
		originalCount = originalAdapter.getCount();
		updateAds();
	}
}
