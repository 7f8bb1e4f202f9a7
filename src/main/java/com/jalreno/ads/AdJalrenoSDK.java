/*
 * Static entry point of the SDK, holding one AdConfig in sdkCore that initialize creates once and
 * every other method reads. Availability getters return false until sdkCore exists. Actions that
 * need ad data check AdUtils.isAdAvailable; when it is false, they give the same work to a task
 * object run through AdUtils.runInBackground. The show methods run a chain of checks: initialized,
 * enabled, ready, network. Only when all pass do they store the caller's runnable in
 * AdJalrenoActivity.pendingTask and start AdJalrenoActivity with an int type extra: 1 for video, 2
 * for interstitial, 3 for offerwall.
 */
package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.ListView;

import java.util.Locale;

public class AdJalrenoSDK {

	/**
	 * Null until the first initialize; later initialize calls never replace it.
	 */
	static AdConfig sdkCore;
	
	static final String logTag = "AdJalreno SDK";

	/**
	 * Returns null before initialization. The start methods call it only after their
	 * AdUtils.isInitialized check.
	 */
	static Activity getCurrentActivity () {
		return sdkCore == null ? null : sdkCore.activity;
	}

	/**
	 * A null or empty title becomes the default title, and the result is upper-cased with the
	 * device's default locale. For example, "Top apps" becomes "TOP APPS", and null becomes
	 * "RECOMMENDED APPS" in an English locale.
	 */
	private static String normalizeTitle (String title) {
		if (title == null || title.isEmpty()) {
			title = "recommended apps";
		}
		return title.toUpperCase(Locale.getDefault());
	}

	/**
	 * Requests a video with no event listener, only when videos are enabled and none is ready yet;
	 * a ready video is left alone.
	 */
	private static void showVideoAd () {
		if (!AdJalrenoSDK.areVideosAvailable()) {
			AdUtils.log(Log.DEBUG, "Video is disabled");
		} else if (!AdJalrenoSDK.sdkCore.sessionScheduler.isVideoReady()) {
			AdJalrenoSDK.sdkCore.sessionScheduler.requestVideo(AdJalrenoSDK.getCurrentActivity(), null);
		}
	}

	/**
	 * Ignored before initialization, since there is no sdkCore to hold the flag.
	 */
	static void setSkipEnabled(boolean enable){
		if (sdkCore != null) {
			sdkCore.skipEnabled = enable;
		}
	}

	static boolean isSkipEnabled(){
		return (sdkCore == null) ? false : sdkCore.skipEnabled;
	}

	/**
	 * The checks run in order, and the first one that fails only logs and returns false. The
	 * not-ready message differs in persistent mode, where requestVideo is not meant to be called.
	 * pendingTask is a single static slot, so each successful start replaces the previous
	 * runnable. It is set before startActivity so it is in place when the activity launches.
	 */
	private static boolean startVideoActivity (Runnable runnable) {
		boolean showing = false;
		if (!AdUtils.isInitialized()) {
			AdUtils.log(Log.ERROR, "showVideo: The SDK in not initialized");
		} else if (!AdJalrenoSDK.areVideosAvailable()) {
			AdUtils.log(Log.DEBUG, "Video is disabled");
		} else if (!AdJalrenoSDK.sdkCore.sessionScheduler.isVideoReady()) {
			if (!AdJalrenoSDK.sdkCore.sessionScheduler.isPersistentVideoMode()) {
				AdUtils.log(Log.DEBUG, "Video is not ready. Did you call 'requestVideo' method?");
			} else {
				AdUtils.log(Log.DEBUG, "Video is not ready yet.");
			}
		} else if (!Utils.isNetworkAvailable(getCurrentActivity())) {
			AdUtils.log(Log.DEBUG, "No Internet connection");
		} else {
			AdJalrenoActivity.pendingTask = runnable;
			// try to launch a video
			Intent intent = new Intent(getCurrentActivity(), AdJalrenoActivity.class);
			intent.putExtra("type", 1);
			getCurrentActivity().startActivity(intent);
			showing = true;
		}
		return showing;
	}

	/**
	 * Unlike video and interstitial, there is no readiness check here: enabled offerwalls plus a
	 * network are enough. The title is normalized only on the success path, so an empty title goes
	 * out as the upper-cased default.
	 */
	private static boolean startOfferwallActivity (String title, Runnable runnable) {
		boolean showing = false;
		if (!AdUtils.isInitialized()) {
			AdUtils.log(Log.ERROR, "showOfferwall: The SDK in not initialized");
		} else if (!AdJalrenoSDK.areOfferwallsAvailable()) {
			AdUtils.log(Log.DEBUG, "Offerwall is disabled");
		} else if (!Utils.isNetworkAvailable(getCurrentActivity())) {
			AdUtils.log(Log.ERROR, "No Internet connection");
		} else {
			title = normalizeTitle(title);
			AdJalrenoActivity.pendingTask = runnable;
			// try to launch an offerwall
			Intent intent = new Intent(getCurrentActivity(), AdJalrenoActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("title", title);
			getCurrentActivity().startActivity(intent);
			showing = true;
		}
		return showing;
	}

	public static boolean areBannersAvailable () {
		return sdkCore == null ? false : sdkCore.bannersEnabled;
	}

	/**
	 * Returns whether interstitials is enabled.
	 * 
	 * @return whether interstitials is enabled.
	 */
	public static boolean areInterstitialsAvailable () {
		return sdkCore == null ? false : sdkCore.interstitialsEnabled;
	}

	/**
	 * Returns whether notifications is enabled.
	 * 
	 * @return whether notifications is enabled.
	 */
	public static boolean areNotificationsAvailable () {
		return sdkCore == null ? false : sdkCore.notificationsEnabled;
	}

	/**
	 * Returns whether offerwalls is enabled.
	 * 
	 * @return whether offerwalls is enabled.
	 */
	public static boolean areOfferwallsAvailable () {
		return sdkCore == null ? false : sdkCore.offerwallsEnabled;
	}

	/**
	 * Returns whether videos is enabled.
	 * 
	 * @return whether videos is enabled.
	 */
	public static boolean areVideosAvailable () {
		return sdkCore == null ? false : sdkCore.videosEnabled;
	}

	/**
	 * If no ad data is available yet, an AdRequestCallable carrying the same six arguments runs in
	 * the background instead.
	 */
	private static void scheduleNotification (int hour, int minute, int daysDelay, long repeatInterval,
											 boolean sound, int iconRes) {
		if (AdUtils.isAdAvailable()) {
			createNotification(hour, minute, daysDelay, repeatInterval, sound, iconRes);
		} else {
			AdUtils.runInBackground(new AdRequestCallable(hour, minute, daysDelay, repeatInterval, sound,
					iconRes));
		}
	}

	/**
	 * Same pattern as scheduleNotification: act now when ad data is available, otherwise a
	 * ShowAdTask with the same arguments runs in the background.
	 */
	private static void embedOfferwall (Activity activity, String title, boolean opened) {
		if (AdUtils.isAdAvailable()) {
			embedHiddenOfferwallNow(activity, title, opened);
		} else {
			AdUtils.runInBackground(new ShowAdTask(activity, title, opened));
		}
	}

	/**
	 * The OfferwallView is constructed and not kept here; nothing happens when offerwalls are
	 * disabled.
	 */
	static void showOfferwallList (ListView listView) {
		if (AdJalrenoSDK.areOfferwallsAvailable()) {
			//initialize activity related to list view
			new OfferwallView(AdJalrenoSDK.getCurrentActivity(), listView, true);
		}
	}

	/**
	 * Persistent mode is checked first: the call only logs, even when videos are disabled.
	 */
	static void requestVideoInternal (VideoStatusEvents events) {
		if (AdJalrenoSDK.isPersistentVideoRequestMode()) {
			AdUtils.log(Log.DEBUG, "No need to call the 'requestVideo'"
					+ " method because it's already set in persistent mode. Use the 'showVideo' method instead");
		} else if (!AdJalrenoSDK.areVideosAvailable()) {
			AdUtils.log(Log.DEBUG, "Video is disabled");
		} else {
			AdJalrenoSDK.sdkCore.sessionScheduler.requestVideo(AdJalrenoSDK.getCurrentActivity(), 
					events);
		}
	}

	/**
	 * Needs both the configured interstitial flag and the local InterstitialManager.isReady switch
	 * set by enableInterstitials; either one off gives the same disabled log. The loaded check
	 * comes next, then the network check.
	 */
	private static boolean startInterstitialActivity (Runnable runnable) {
		boolean showing = false;
		if (!AdUtils.isInitialized()) {
			AdUtils.log(Log.ERROR, "showInterstitial: The SDK in not initialized");
		} else if (!AdJalrenoSDK.areInterstitialsAvailable() || !InterstitialManager.isReady()) {
			AdUtils.log(Log.DEBUG, "Interstitials are disabled");
		} else if (!AdJalrenoSDK.sdkCore.interstitialManager.isLoaded()) {
			AdUtils.log(Log.DEBUG, "Interstitial is not ready");
		} else if (!Utils.isNetworkAvailable(getCurrentActivity())) {
			AdUtils.log(Log.ERROR, "No Internet connection");
		} else {
			AdJalrenoActivity.pendingTask = runnable;
			Intent intent = new Intent(getCurrentActivity(), AdJalrenoActivity.class);
			intent.putExtra("type", 2);
			getCurrentActivity().startActivity(intent);
			showing = true;
		}
		return showing;
	}

	/**
	 * Schedules the notification ad unit.
	 */
	static void createNotification (int hour, int minute, int daysDelay, long repeatInterval,
				boolean defaultSound, int iconRes) {
		// Reads sdkCore and the current activity without null checks, so initialize must have run.
		// The debug flag and appId come from sdkCore, and an iconRes of 0 from the default-icon
		// setNotification is passed through unchanged.
		if (!areNotificationsAvailable()) {
			AdUtils.log(Log.DEBUG, "Notifications are disabled");
		} else {
			new NotificationScheduler().scheduleNotification(getCurrentActivity().getApplicationContext(),
					sdkCore.debug, iconRes, hour, minute, daysDelay, repeatInterval, sdkCore.appId,
					defaultSound, true);
		}
	}

	/**
	 * Three guards apply: platform level, one embedded offerwall per activity via isTracked, and
	 * the offerwall flag. sdkCore is read before the flag check, so initialize must have run.
	 */
	static void embedHiddenOfferwallNow (Activity activity, String title, boolean opened) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			AdUtils.log(Log.ERROR, "Hidden offerwall requires Android version 11 and up");
		} else if (AdJalrenoSDK.sdkCore.isTracked(activity)) {
			AdUtils.log(Log.ERROR, "An embedding of multiple offerwalls into the same activity is not allowed");
		} else if (!AdJalrenoSDK.areOfferwallsAvailable()) {
			AdUtils.log(Log.DEBUG, "Offerwall is disabled");
		} else {
			AdJalrenoSDK.sdkCore.startViewTimer(activity, title, opened);
		}
	}

	/**
	 * Needs an initialized sdkCore. Turning the mode on also requests a video at once through
	 * showVideoAd; turning it off requests nothing.
	 */
	static void setPersistentVideoMode (boolean enabled) {
		AdJalrenoSDK.sdkCore.sessionScheduler.setPersistentVideoMode(enabled);
		if (enabled) {
			showVideoAd();
		}
	}
	
	public static boolean canSkipVideo () {
		return sdkCore == null ? false : sdkCore.skipVideo;
	}

	/**
	 * Disables notifications.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void cancelNotification () {
		// When the SDK is initialized, this cancels at once using the application context and
		// appId; otherwise a NotificationCancelTask runs in the background. Unlike the other
		// deferred calls, it tests isInitialized rather than isAdAvailable.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			AdUtils.log(Log.ERROR, "Notification ad unit requires Android version 16 and up");
		} else if (AdUtils.isInitialized()) {
			NotificationScheduler.cancelNotification(getCurrentActivity().getApplicationContext(),
					sdkCore.appId);
		} else {
			AdUtils.runInBackground(new NotificationCancelTask());
		}
	}
	
	/**
	 * Embeds a hidden offerwall into the activity. This page is initially closed.
	 * 
	 * @param activity
	 *            Activity from that you want to display embedded offerwall.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void embedHiddenOfferwall (Activity activity) {
		// The empty title becomes the default title through normalizeTitle, and the offerwall
		// starts closed.
		embedOfferwall(activity, normalizeTitle(""), false);
	}
	
	/**
	 * Embeds a hidden offerwall into the activity.
	 * 
	 * @param activity
	 *            Activity from that you want to display embedded offerwall.
	 * @param opened
	 *            true if hidden offerwall should be opened immediately and false if it is hidden initially.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void embedHiddenOfferwall (Activity activity, boolean opened) {
		embedOfferwall(activity, normalizeTitle(""), opened);
	}
	
	/**
	 * Embeds a hidden offerwall into the activity.
	 * 
	 * @param activity
	 *            Activity from that you want to display embedded offerwall.
	 * @param opened
	 *            true if hidden offerwall should be opened immediately and false if it is hidden initially.
	 * @param title
	 *            Offerwall title.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void embedHiddenOfferwall (Activity activity, boolean opened, String title) {
		// A null or empty title falls back to the default, as in the shorter overloads.
		embedOfferwall(activity, normalizeTitle(title), opened);
	}

	/**
	 * Enables/disables interstitial ads.
	 * 
	 * @param enable
	 *            true to enable interstitials and false to disable them.
	 */
	public static void enableInterstitials (boolean enable) {
		// The local switch is stored even before initialization. Polling starts only when the SDK
		// is initialized and interstitials are enabled in its config, using the current activity.
		InterstitialManager.setReady(enable);
		if (enable && AdUtils.isInitialized() && AdJalrenoSDK.areInterstitialsAvailable()) {
			sdkCore.interstitialManager.startPolling(AdJalrenoSDK.getCurrentActivity());
		}
	}
		
	/**
	 * Opens/Closes hidden offerwall.
	 * <p>
	 * <b>Note:</b> 'embedHiddenOfferwall' method must be called once per activity.
	 * 
	 * @param opened
	 *            Offerwall state. true - hidden offerwall is opened and false - hidden offerwall is closed.
	 * @param animated
	 *            true if you want to use animation effect to show off hidden offerwall and false if you want to display it
	 *            instantly.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void hiddenOfferwallSetState (boolean opened, boolean animated) {
		if (!AdUtils.isInitialized()) {
			AdUtils.log(Log.ERROR, "hiddenOfferwallSetState: The SDK in not initialized");
		} else if (AdJalrenoSDK.areOfferwallsAvailable()) {
			if (sdkCore.currentPage == null) {
				AdUtils.log(Log.DEBUG, "Embedded offerwall is not initialized! Did you call "
						+ "'embedHiddenOfferwall' method?");
			} else if (sdkCore.currentPage.opened != opened) {
				sdkCore.currentPage.applyOpenedState(opened, animated);
			}
		}
	}

	public static void initialize (Activity activity, String appId, boolean debug) {
		initialize(activity, appId, debug, null);
	}

	/**
	 * The entry point of AdJalreno SDK. Before using the other SDK methods this one should be called firstly.
	 * 
	 * @param activity
	 *            The current activity.
	 * @param appId
	 *            The application ID.
	 * @param debug
	 *            If true - debug mode will be used. If false - normal mode will be used (public).
	 */
	public static void initialize (Activity activity, String appId, boolean debug,
			InitSDKEvents initSDKEvents) {
		// A repeat call keeps the existing AdConfig, rebinds it to the new activity and signals a
		// resume. That call's appId, debug flag and events are ignored.
		if (sdkCore != null) {
			AdUtils.log(Log.INFO, "The SDK is already initialized");
			sdkCore.setActivity(activity);
			sdkCore.onActivityResumed(activity);
		} else {
			sdkCore = new AdConfig(activity, appId, debug, initSDKEvents);
		}
	}

	
	public static boolean isDebug () {
		return sdkCore == null ? false : sdkCore.debug;
	}

	/**
	 * Returns the current state of hidden offerwall.
	 * <p>
	 * <b>Note:</b> 'embedHiddenOfferwall' method must be called once per activity.
	 * 
	 * @return true if hidden offerwall page is opened and false if it isn't.
	 */

	@TargetApi(11)
	public static boolean isHiddenOfferwallOpened () {
		// Stays false when the SDK is not initialized, offerwalls are disabled, or no page has
		// been embedded.
		boolean opened = false;
		if (!AdUtils.isInitialized()) {
			AdUtils.log(Log.ERROR, "isHiddenOfferwallOpened: The SDK in not initialized");
		} else if (AdJalrenoSDK.areOfferwallsAvailable()) {
			if (sdkCore.currentPage == null) {
				AdUtils.log(Log.DEBUG, "Embedded offerwall is not initialized! Did you call "
						+ "'embedHiddenOfferwall' method?");
			} else {
				opened = sdkCore.currentPage.opened;
			}
		}
		return opened;
	}

	/**
	 * Returns mode of video request.
	 * 
	 * @return true if persistent video request mode is on.
	 */
	public static boolean isPersistentVideoRequestMode () {
		return sdkCore == null ? false : sdkCore.sessionScheduler.isPersistentVideoMode();
	}
		
	/**
	 * Sends request for a video.
	 */
	public static void requestVideo () {
		requestVideo(null);
	}

	/**
	 * 
	 * @param requestStatusEvents
	 *            Video request events. Not required for most use cases.
	 */
	public static void requestVideo (VideoStatusEvents requestStatusEvents) {
		// Without available ad data, a VideoEventsTask holding the listener runs in the background
		// instead.
		if (AdUtils.isAdAvailable()) {
			requestVideoInternal(requestStatusEvents);
		} else {
			AdUtils.runInBackground(new VideoEventsTask(requestStatusEvents));
		}
	}

	/**
	 * Schedules notifications with the default icon. Requires Android version 23 and up.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static void setNotification (int hour, int minute, int daysDelay,
				long repeatInterval, boolean defaultSound) {
		// Below API 23 this only logs; otherwise it passes 0 as iconRes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			AdUtils.log(Log.ERROR, "Notification ad unit with default icon requires Android version 23 and up");
		} else {
			scheduleNotification(hour, minute, daysDelay, repeatInterval, defaultSound, 0);
		}
	}

	/**
	 * Schedules notifications. Requires Android version 16 and up.
	 * 
	 * @param iconRes
	 *            The small icon of the notification.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setNotification (int hour, int minute, int daysDelay, long repeatInterval,
				boolean defaultSound, int iconRes) {
		// Below API 16 this only logs; otherwise it schedules or defers the same way as the
		// default-icon overload.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			AdUtils.log(Log.ERROR, "Notification ad unit requires Android version 16 and up");
		} else {
			scheduleNotification(hour, minute, daysDelay, repeatInterval, defaultSound, iconRes);
		}
	}

	/**
	 * Sets persistent video request mode.
	 * 
	 * @param enabled
	 *            true to enable persistent video request mode.
	 */
	public static void setPersistentVideoRequestMode (boolean enabled) {
		// Defers through SetEnabledTask when no ad data is available yet.
		if (AdUtils.isAdAvailable()) {
			setPersistentVideoMode(enabled);
		} else {
			AdUtils.runInBackground(new SetEnabledTask(enabled));
		}
	}

	/**
	 * Shows available interstitial ad immediately.
	 */
	public static boolean showInterstitial () {
		// Returns true only if AdJalrenoActivity was started; false means one of the checks failed
		// and was logged.
		return startInterstitialActivity(null);
	}
	
	/**
	 * Shows available interstitial ad immediately.
	 * 
	 * @param taskToRun
	 *            A runnable task that will be launched after interstitial is closed(can be null if not
	 *            required).
	 */
	public static boolean showInterstitial (Runnable taskToRun) {
		return startInterstitialActivity(taskToRun);
	}
	

	/**
	 * Displays available offers in the supplied <b>listView</b>.
	 * 
	 * @param listView
	 *            A ListView object that will be populated with data.
	 */
	public static void showOfferwall (ListView listView) {
		// Fills the ListView now if ad data is available, otherwise through a ListViewRefreshTask
		// in the background.
		if (AdUtils.isAdAvailable()) {
			showOfferwallList(listView);
		} else {
			AdUtils.runInBackground(new ListViewRefreshTask(listView));
		}
	}

	/**
	 * Goes to offerwall Activity immediately.
	 */
	public static boolean showOfferwall () {
		// startOfferwallActivity replaces the empty title with the default.
		return showOfferwall("", null);
	}

	/**
	 * Goes to offerwall Activity immediately.
	 * 
	 * @param title
	 *            Title message of offerwall.
	 */
	public static boolean showOfferwall (String title) {
		return showOfferwall(title, null);
	}

	/**
	 * Goes to offerwall Activity immediately.
	 * 
	 * @param title
	 *            Title message of offerwall.
	 * @param taskToRun
	 *            A runnable task that will be launched after offerwall is closed(can be null if not
	 *            required).
	 */
	public static boolean showOfferwall (String title, Runnable taskToRun) {
		return startOfferwallActivity(title, taskToRun);
	}


	/**
	 * Shows the requested video immediately.
	 * 
	 * @return 'true' if the video activity was started and 'false' otherwise.
	 */
	public static boolean showVideo () {
		return startVideoActivity(null);
	}
	
	/**
	 * Shows the requested video immediately.
	 * 
	 * @param taskToRun
	 *            A runnable task that will be launched after video is closed(can be null if not
	 *            required).
	 * @return 'true' if the video activity was started and 'false' otherwise.
	 */
	public static boolean showVideo (Runnable taskToRun) {
		return startVideoActivity(taskToRun);
	}
	
}
