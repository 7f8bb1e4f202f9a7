/*
 * Builds its whole view tree in code during onCreate, one branch per type. The video branch stacks
 * a video layer and a hidden overlay layer on a black RelativeLayout. The interstitial branch
 * borrows the InterstitialManager's prepared WebView. The offerwall branch uses the panel from
 * OfferwallView. playVideoAd, fadeOutVideoAd, releasePlayer and showOfferwall act on views that
 * only showVideo creates, so they belong to type 1 alone. onDestroy hands each shared ad object
 * back for its next load, then runs pendingTask.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Shows one ad full screen, chosen by the "type" extra: 1 the video, 2 the interstitial, 3 the
 * offerwall with the "title" extra. pendingTask runs once the ad is closed.
 */
public class AdJalrenoActivity extends Activity {
	/**
	 * Static, so it outlives any one activity instance. onDestroy runs it at most once and then
	 * clears it, and VideoWebViewClient checks it before finishing this activity.
	 */
	static Runnable pendingTask;

	Activity hostActivity;
	MediaPlayer mediaPlayer;
	VideoView videoView;
	private int type;
	private RelativeLayout videoLayout;
	private RelativeLayout overlayLayout;
	private CircleCountdownView countdown;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, which reaches the final else and finishes the activity at
		// once.
		type = getIntent().getIntExtra("type", 0);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		if (type == 1) {
			setContentView(layout);
			showVideo(layout);
		} else if (type == 2) {
			setContentView(layout);
			showInterstitial(layout);
		} else if (type == 3) {
			// Side 0 would give the panel a 47dp right padding; the next line clears it, so the
			// panel fills the screen. The ListView is child 2 of that panel.
			View panel = OfferwallView.createOfferwallView(this, getIntent().getStringExtra("title"), 0,
					new RunnableClickListener(new FinishRunnable(this)));
			panel.setPadding(0, 0, 0, 0);
			setContentView(panel);
			// whenVisible is false, so the offers are requested straight away rather than waiting
			// for the list to be seen.
			new OfferwallView(this, (ListView)((ViewGroup)panel).getChildAt(2), false);
		} else {
			finish();
		}
	}

	private void showVideo (RelativeLayout layout) {
		// AdConfig.initializedInstance is read without a check, so it must exist before this
		// activity is started with type 1 or 2.
		VideoAdState video = AdConfig.initializedInstance.sessionScheduler;
		videoLayout = new RelativeLayout(this);
		layout.addView(videoLayout, new RelativeLayout.LayoutParams(-1, -1));
		videoView = new VideoView(this);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(-1, -1);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoLayout.addView(videoView, videoParams);
		countdown = new CircleCountdownView(this);
		int size = AdUtils.dipToPixels(this, 40);
		RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(size, size);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The countdown takes the top-right corner, which is why the video's close button goes on
		// the left.
		videoLayout.addView(countdown, countdownParams);
		if (AdJalrenoSDK.canSkipVideo()) {
			addButton(videoLayout, "\u00d7", true, new CloseClickListener(this));
		}
		AdUtils.addPoweredByBanner(this, videoLayout, false, video.isLogoInverted(), 86, 22, 0, 0, 0, 0, 0, 0);
		// Added after the video layer, so it draws above it. playVideoAd sets its alpha to 0 until
		// showOfferwall fades it in.
		overlayLayout = new RelativeLayout(this);
		layout.addView(overlayLayout, new RelativeLayout.LayoutParams(-1, -1));
		video.trackVideoView(this);
		playVideoAd();
	}

	private void showInterstitial (RelativeLayout layout) {
		InterstitialManager interstitial = AdConfig.initializedInstance.interstitialManager;
		WebView webView = interstitial.getWebView();
		// A view can have only one parent, and addView throws if the borrowed WebView is still
		// attached to its previous one.
		detach(webView);
		layout.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
		AdUtils.setVisible(webView, true);
		if (interstitial.isSkippable()) {
			addButton(layout, "\u00d7", false, new RunnableClickListener(new FinishRunnable(this)));
		}
		AdUtils.addPoweredByBanner(this, layout, false, false, 86, 22, 0, 0, 0, 0, 0, 0);
		interstitial.registerImpression(this);
	}

	/**
	 * Plays the downloaded file, with the orientation held until the video ends.
	 */
	void playVideoAd () {
		hostActivity = this;
		// Keeps the current orientation. showOfferwall later posts an OrientationUnlocker to
		// release it.
		hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		// The alphas are set on every call, so each play starts with the video layer shown and the
		// overlay hidden.
		videoLayout.setAlpha(1f);
		overlayLayout.setAlpha(0f);
		videoView.setOnPreparedListener(new VideoPreparedListener(this, countdown));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		// The value from getVideoId is passed to setVideoPath as a local path.
		videoView.setVideoPath(AdConfig.initializedInstance.sessionScheduler.getVideoId());
		videoView.start();
	}

	void fadeOutVideoAd () {
		AdUtils.animateValue(false, 1f, 0f, 500, null, new ActivityCloseCallback(this),
				new LayoutAlphaCallback(this, videoLayout));
	}

	void releasePlayer () {
		videoView.stopPlayback();
		// mediaPlayer is only cleared here; stopPlayback releases the VideoView's own player.
		mediaPlayer = null;
	}

	/**
	 * Shows the page that follows the video, with a close and a replay button, and fades it in.
	 */
	void showOfferwall (WebView webView) {
		// post queues the unlock on the UI thread behind the work that is already pending.
		videoView.post(new OrientationUnlocker(this));
		if (webView != null) {
			detach(webView);
			overlayLayout.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
			AdUtils.setVisible(webView, true);
		}
		// Here the close button sits on the right and REPLAY on the left, since the countdown
		// belongs to the video layer, not the overlay.
		addButton(overlayLayout, "\u00d7", false, new CloseClickListener(this));
		addButton(overlayLayout, "REPLAY", true, new DismissClickListener(this, overlayLayout));
		new FadeInRunnable(this, overlayLayout).run();
	}

	private void addButton (RelativeLayout layout, String text, boolean left, View.OnClickListener listener) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		// The single "×" gets 28sp, while a word such as "REPLAY" gets 14sp.
		button.setTextSize(text.length() == 1 ? 28 : 14);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(0x80000000);
		int padding = AdUtils.dipToPixels(this, 8);
		button.setPadding(padding, 0, padding, 0);
		button.setOnClickListener(listener);
		// -2 is WRAP_CONTENT, so the width follows the text; the height is fixed at 40dp.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, AdUtils.dipToPixels(this, 40));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(button, params);
	}

	private static void detach (View view) {
		if (view != null && view.getParent() != null) {
			((ViewGroup)view.getParent()).removeView(view);
		}
	}

	/**
	 * The shown ad gives way to the next one: the interstitial is loaded anew, and in persistent
	 * mode the next video is requested.
	 */
	@Override
	protected void onDestroy () {
		super.onDestroy();
		AdConfig config = AdConfig.initializedInstance;
		// Only types 1 and 2 hold shared ad objects; type 3 and a finished unknown type skip
		// straight to pendingTask.
		if (type == 1) {
			releasePlayer();
			detach(config.sessionScheduler.getWebView());
			if (config.sessionScheduler.isPersistentVideoMode()) {
				// The next video is requested for whichever activity is current when this one is
				// destroyed.
				config.sessionScheduler.waitForVideo(AdJalrenoSDK.getCurrentActivity(), null);
			}
		} else if (type == 2) {
			detach(config.interstitialManager.getWebView());
			config.interstitialManager.reset();
			config.interstitialManager.startPolling(AdJalrenoSDK.getCurrentActivity());
		}
		// Runs after the ads have been reset, and is cleared so that a later destroy cannot run it
		// again.
		if (pendingTask != null) {
			pendingTask.run();
			pendingTask = null;
		}
	}
}
