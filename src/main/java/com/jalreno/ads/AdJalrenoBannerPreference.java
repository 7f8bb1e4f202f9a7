/*
 * Shows a banner inside a Preference row. The first onCreateView builds a BannerWebView container,
 * 1 px tall and hidden, and fills it at once with loadBanner or leaves that to a background
 * PreferenceRefreshCallable. loadBanner sizes the container to 104 dp, nests a VisibleWebView in
 * it on KitKat and later, and fades it in, passing refreshTask to fadeView. When banners are off
 * or skip applies, it collapses the row and posts release instead. release cancels the timer and
 * destroys both views, clearing container so the next onCreateView builds afresh; startCountdown
 * runs separately from loadBanner.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

/**
 * Preference that displays a banner ad. The SDK must be initialized before it is shown.
 */
public class AdJalrenoBannerPreference extends Preference {

	private static final int bannerHeightDp = 104;
	private static final int countdownSeconds = 30;

	/**
	 * Package-private so the task objects constructed with this can reach these fields.
	 */
	VisibleWebView bannerView;
	Runnable refreshTask, hideTask;
	BannerWebView container = null;

	Timer countdownTimer;
	boolean countdownEnabled;
	int countdown;
	boolean visible;
	private boolean persistent = false;

	public AdJalrenoBannerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		persistent = AdUtils.isPersistent(attrs);
	}

	public AdJalrenoBannerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		persistent = AdUtils.isPersistent(attrs);
	}

	/**
	 * Cancels any previous timer first, so only one PreferenceCountdownTask runs at a time; it
	 * fires at once and then every 1000 ms.
	 */
	final void startCountdown () {
		PowerManager pm = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
		AdUtils.cancelTimer(countdownTimer);
		countdownTimer = new Timer();
		countdownTimer.scheduleAtFixedRate(new PreferenceCountdownTask(this, pm), 0, 1000);
	}

	final void updateContainer (final boolean refresh) {
		// Reads container without a null check, so it needs a live container, between onCreateView
		// and release.
		container.post(new BannerRefreshTask(this, refresh));
	}

	/**
	 * Returns true when there is no container or the hosting activity is finishing. With a
	 * container and a running activity, both inner branches give false, whether or not it is the
	 * SDK's current activity.
	 */
	final boolean isActivityGone () {
		boolean gone = true;
		if (container != null) {
			Activity activity = AdUtils.getActivity(getContext());
			if (!activity.isFinishing()) {
				if (AdJalrenoSDK.getCurrentActivity() == activity) {
					gone = false;
				} else if (AdJalrenoSDK.getCurrentActivity() != activity && !activity.isFinishing()) {
					gone = false;
				}
			}
		}
		return gone;
	}

	final void loadBanner () {
		if (container != null) {
			visible = false;
			// Collapses the row to 1 px and hands teardown to the handler through postRelease, so
			// the views are not destroyed inside this call.
			if (!isPersistent() && !AdJalrenoSDK.areBannersAvailable()) {
				container.getLayoutParams().height = 1;
				postRelease();
				AdUtils.log(Log.DEBUG, "Banners are disabled");
			} else {
				AdUtils.setVisible(container, true);
				if (!isPersistent() && AdJalrenoSDK.isSkipEnabled()) {
					container.getLayoutParams().height = 1;
					postRelease();
				} else {
					// Unlike the view banner, countdownEnabled is true here even for persistent
					// preferences; the timer itself starts only through startCountdown.
					countdown = countdownSeconds;
					countdownEnabled = true;
					// Writes through container.getLayoutParams(), so onCreateView must set the
					// params before it calls loadBanner.
					container.getLayoutParams().height = AdUtils.dpToPx(getContext(), bannerHeightDp);
					// proceed with the creation of webview
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						bannerView = (VisibleWebView)AdUtils.createWebViewOfClass(getContext(), "70px;", 
								VisibleWebView.class);
						// createWebViewOfClass can return null. In that case no child is added,
						// the tasks are not replaced, and fadeView later gets a null bannerView.
						if (null != bannerView) {
							bannerView.setLayoutParams(container.getLayoutParams());
							container.addView(bannerView);
							refreshTask = new ShowBannerTask(this);
							hideTask = new HideBannerTask(this);
						}
					}
					AdUtils.setupWebView(getContext(), container, false, new BannerWebListener(this));
					if (!isPersistent()) {
						// show the banner only if Internet connection is available
						if (Utils.isNetworkAvailable(getContext())) {
							AdUtils.expandView(container, AdUtils.dpToPx(getContext(), bannerHeightDp), 700);
							AdUtils.fadeView(bannerView, true, 500, 700, refreshTask);
						} else {
							// hide the banner if Internet connection is unavailable
							container.getLayoutParams().height = 1;
						}
					} else {
						AdUtils.fadeView(bannerView, true, 500, 0, refreshTask);
						// Loads the HTML when no ad is available yet, or when one is available but
						// banners are off or skip is on. For example, ad available, banners on and
						// skip off skips the load.
						if (!AdUtils.isAdAvailable() || (AdUtils.isAdAvailable() && (!AdJalrenoSDK.areBannersAvailable() || AdConfig.initializedInstance.skipEnabled))) {
							visible = true;
							AdUtils.loadBannerHtml(container, 0, false, false);
						}
					}
				}
			}
		}
	}

	final void postRelease () {
		// Posted on AdConfig.instance.handler, so release runs later, after the current call has
		// returned.
		AdConfig.instance.handler.post(new PreferenceReleaseTask(this));
	}

	final void release () {
		AdUtils.cancelTimer(countdownTimer);
		countdownTimer = null;
		refreshTask = null;
		hideTask = null;
		AdUtils.destroyWebView(bannerView, true);
		// bannerView is destroyed with true and the container with false. Clearing both fields
		// makes onCreateView build a new container next time.
		AdUtils.destroyWebView(container, false);
		container = null;
		bannerView = null;
	}

	@Override
	public boolean isPersistent () {
		return persistent;
	}

	@Override
	protected View onCreateView (ViewGroup parent) {
		super.onCreateView(parent);
		View view;
		if (parent.isInEditMode()) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					AdUtils.dpToPx(getContext(), bannerHeightDp));
			TextView text = new TextView(getContext());
			text.setLayoutParams(params);
			text.setText("AdJalreno Banner");
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 27);
			text.setBackgroundColor(Color.parseColor("#AACCFF"));
			view = text;
		} else {
			// Throws before any view is created when the SDK has not been set up.
			if (null == AdConfig.instance) {
				throw new RuntimeException("AdJalreno SDK must be initialized before using the AdJalrenoBannerPreference!");
			}
			try {
				// Later calls return the same container until release clears it.
				if (null == container) {
					// create the container that will be used to display banners
					container = new BannerWebView(this, getContext().getApplicationContext());
					// create the container layout
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
					// The params must be in place before loadBanner, which writes their height.
					container.setLayoutParams(params);
					AdUtils.setVisible(container, false);
					if  (isPersistent()) {
						loadBanner();
					} else if (AdUtils.isAdAvailable()) {
						loadBanner();
					} else {
						AdUtils.runInBackground(new PreferenceRefreshCallable(this));
					}
				}
			} catch (Exception e) {
				// A failure is only logged; if it happened before container was assigned, this
				// method returns null.
				Log.e(AdJalrenoSDK.logTag, "Error creating AdJalrenoBannerPreference", e);
			}
			view = container;
		}
		return view;
	}

}
