/*
 * Displays a banner inside a WebView that it creates and adds as its only child. init decides
 * whether to build that WebView now or leave it to a background BannerUpdateCallable. showBanner
 * builds the WebView tree. It then either loads banner HTML at once or starts a one-second
 * countdown Timer and sizes the view through expandBanner. Attaching and detaching drive the rest:
 * detaching cancels the timer, destroys both WebViews and clears timerStarted. The next attach
 * therefore rebuilds through showBanner instead of only resizing.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

/**
 * Banner ad widget. Add it to the layout XML where you want to display the banner.
 */
public class AdJalrenoBanner extends LinearLayout {

	/**
	 * Converted to pixels with AdUtils.dpToPx before it is written into the layout height.
	 */
	private static final int bannerHeightDp = 80;
	private static final int countdownSeconds = 30;

	/**
	 * These fields are package-private so the helper objects built with this (BannerLoadRunnable,
	 * HideBannerRunnable, BannerCountdownTask, BannerWebChromeClient) can reach them.
	 */
	Runnable viewUpdater;
	WebView innerWebView;
	WebView webView = null;

	Timer countdownTimer;
	boolean countdownEnabled;
	int countdown;
	boolean loaded;
	private boolean persistent = false;

	/**
	 * Set only once showBanner has scheduled the countdown timer; onAttachedToWindow reads it to
	 * choose between a plain resize and a full rebuild.
	 */
	private boolean timerStarted;

	public AdJalrenoBanner (Context context) {
		// Uses non-persistent mode, because there is no AttributeSet to read the flag from.
		this(context, false);
	}

	public AdJalrenoBanner (Context context, AttributeSet attrs) {
		super(context, attrs);
		persistent = AdUtils.isPersistent(attrs);
		init();
	}

	public AdJalrenoBanner (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		persistent = AdUtils.isPersistent(attrs);
		init();
	}

	public AdJalrenoBanner (Context context, boolean persistent) {
		super(context);
		this.persistent = persistent;
		init();
	}

	private void init () {
		// Skipped in the layout editor, where onAttachedToWindow draws a placeholder instead.
		if (!isInEditMode()) {
			timerStarted = false;
			if (isPersistent()) {
				showBanner();
			} else if (AdUtils.isAdAvailable()) {
				showBanner();
			} else {
				AdUtils.runInBackground(new BannerUpdateCallable(this));
			}
		}
	}

	final void updateWebView (final boolean refresh) {
		if (null != webView) {
			// Does nothing until showBanner has created webView, and again after detach has
			// cleared it. Otherwise the load is queued on the WebView with post.
			webView.post(new BannerLoadRunnable(this, refresh));
		}
	}

	final void showBanner () {
		loaded = false;
		// Neither branch runs for a non-persistent banner when skipEnabled is set, so no view is
		// built and loaded stays false.
		if (!isPersistent() && !AdJalrenoSDK.areBannersAvailable()) {
			AdUtils.log(Log.DEBUG, "Banners are disabled");
		} else if (isPersistent() || !AdConfig.initializedInstance.skipEnabled) {
			webView = new WebView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(layoutParams);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				innerWebView = AdUtils.createWebView(getContext(), "62px;");
				innerWebView.setLayoutParams(webView.getLayoutParams());
				webView.addView(innerWebView);
				viewUpdater = new HideBannerRunnable(this);
			}
			AdUtils.setupWebView(getContext(), webView, true, new BannerWebChromeClient(this));
			removeAllViews();
			addView(webView);
			AdUtils.setVisible(this, true);
			// Example: persistent, ad available, banners enabled and skip off gives false, so the
			// countdown branch runs. With skip on the test gives true and the HTML loads at once
			// with no timer, but only when layout params exist.
			if (isPersistent() && AdUtils.isAdAvailable() && (!AdJalrenoSDK.areBannersAvailable() || AdConfig.initializedInstance.skipEnabled)) {
				if (null != getLayoutParams()) {
					getLayoutParams().height = AdUtils.dpToPx(getContext(), bannerHeightDp);
					AdUtils.loadBannerHtml(webView, 0, true, true);
				}
			} else {
				PowerManager pm = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
				countdown = countdownSeconds;
				// Persistent banners still get a running timer, but with countdownEnabled false.
				countdownEnabled = !isPersistent();
				// Cancelling first keeps a repeated showBanner from leaving an older timer
				// running. The new task fires at once and then every 1000 ms.
				AdUtils.cancelTimer(countdownTimer);
				countdownTimer = new Timer();
				countdownTimer.scheduleAtFixedRate(new BannerCountdownTask(this, pm), 0, 1000);
				// update timer start flag
				timerStarted = true;
				expandBanner();
			}
		}
	}

	private void expandBanner () {
		if (null != getLayoutParams()) {
			getLayoutParams().height = AdUtils.dpToPx(getContext(), bannerHeightDp);
			if (!isPersistent()) {
				// show the banner only if Internet connection is available
				if (Utils.isNetworkAvailable(getContext())) {
					AdUtils.expandView(this, AdUtils.dpToPx(getContext(), bannerHeightDp), 700);
					AdUtils.fadeView(innerWebView, true, 500, 700, null);
				} else {
					// hide the banner if Internet connection is unavailable
					getLayoutParams().height = 1;
				}
			} else {
				// For persistent banners with an ad already available, only the inner view fades
				// in. Otherwise the HTML is loaded here and loaded is set to true.
				if (AdUtils.isAdAvailable()) {
					AdUtils.fadeView(innerWebView, true, 500, 0, null);
				} else {
					loaded = true;
					AdUtils.loadBannerHtml(webView, 0, true, true);
				}
			}
		}
	}

	public boolean isPersistent () {
		return persistent;
	}

	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
		if (isInEditMode()) {
			// set min size for preview at designer
			getLayoutParams().height = AdUtils.dpToPx(getContext(), bannerHeightDp);

			setBackgroundColor(Color.parseColor("#AACCFF"));
			TextView text = new TextView(getContext());
			text.setText("AdJalreno Banner");
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 27);

			addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// The view starts collapsed at 0 px, and expandBanner or showBanner restores the 80 dp
			// height. If there is no timer and no ad yet, it stays at 0.
			getLayoutParams().height = 0;
			// banner already set up: only restore its size
			if (timerStarted) {
				expandBanner();
			} else if (AdUtils.isAdAvailable()) {
				showBanner();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow () {
		// The timer is cancelled before the WebViews are destroyed. Clearing the fields turns
		// later updateWebView calls into no-ops.
		AdUtils.cancelTimer(countdownTimer);
		countdownTimer = null;
		super.onDetachedFromWindow();
		viewUpdater = null;
		AdUtils.destroyWebView(innerWebView, true);
		AdUtils.destroyWebView(webView, true);
		webView = null;
		innerWebView = null;
		timerStarted = false;
	}


	
}
