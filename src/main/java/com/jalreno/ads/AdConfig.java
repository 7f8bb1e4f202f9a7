/*
 * Holds the SDK's runtime state for one host activity and drives start-up: the constructor stores
 * the token and debug flag, resets every feature flag, then starts a one-second timer that waits
 * for network before posting the init request. InitResponseHandler takes the reply, fills appId
 * and countryCode, and calls applySettings, which turns features on, starts interstitial polling
 * and broadcasts that the SDK is initialized. After shutdown, onActivityResumed restarts the same
 * timer with a reinit request whose reply goes through SettingsResponseHandler. The static
 * register methods post fire-and-forget events built from stored preferences, and the page methods
 * keep trackedPages in step with the activities shown.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdConfig {
  final static String sdkVersion = "1.0";
  /**
   * Set true by applySettings and setActivity; InterstitialWebViewClient clears it after handling
   * a tap, so later taps are ignored until one of those sets it again.
   */
  static volatile boolean adsEnabled = false;
  /**
   * Replaced by every constructor, while initializedInstance stays null until an init reply is
   * accepted, so code checking initializedInstance (ReadyCheckTask) waits for a successful init.
   */
  static AdConfig instance;
  static AdConfig initializedInstance;
  static String apiToken;
  static volatile boolean receiversUnregistered = false;
  /**
   * Used here only to wake threads blocked on it through notifyLock.
   */
  static Object lock = new Object();
  /**
   * True only from shutdown until the next applySettings; onActivityResumed reads it to decide
   * whether settings must be fetched again.
   */
  private static boolean shutDown = false;
  static volatile boolean sdkReady = false;

  boolean debug;
  Activity activity;
  Handler handler;
  VideoAdState sessionScheduler;
  InterstitialManager interstitialManager;
  List receivers;

  int appId;
  String countryCode;
  boolean notificationsEnabled;
  boolean offerwallsEnabled;
  boolean bannersEnabled;
  boolean interstitialsEnabled;
  boolean videosEnabled;
  boolean skipVideo;
  boolean privateApp;
  JSONArray installedAppIds;

  boolean skipEnabled;
  /**
   * One Timer per activity content root view, so restarting tracking for the same screen replaces
   * its timer instead of adding a second one.
   */
  HashMap activityTimers;
  JSONArray cachedSettings;
  JSONArray cachedInstalledApps;
  ActivityLifecycleWatcher activityTracker;

  /**
   * Pages added by ViewTrackRunnable; removeFinished drops the ones whose activity is finishing.
   */
  List trackedPages;
  SwipeDrawerLayout currentPage;
  private Timer settingsTimer;
  /**
   * Thread returned by the latest init or reinit post, kept so shutdown can interrupt a request
   * still in flight.
   */
  private Thread initThread;
  String lastCountry;
  String lastPackage;
  String lastAdType;
  String lastPub;
  String hash;
  String endpoint;

  /**
   * The instance is published and initializedInstance cleared before polling starts, so only a
   * reply to this instance's request can mark it initialized. Token and debug flag go to
   * preferences because registerDownload reads them from there rather than from this object.
   */
  AdConfig(Activity activity, String apiToken, boolean debug, InitSDKEvents callback) {
    this.activity = activity;
    this.activityTracker = new ActivityLifecycleWatcher(activity);
    this.trackedPages = new ArrayList();
    this.handler = new Handler();
    AdConfig.apiToken = apiToken;
    this.debug = debug;
    this.sessionScheduler = new VideoAdState();
    this.interstitialManager = new InterstitialManager();
    this.cachedSettings = null;
    this.cachedInstalledApps = null;
    this.receivers = new ArrayList();
    AdConfig.instance = this;
    AdConfig.initializedInstance = null;
    AdConfig.receiversUnregistered = false;
    // Wakes any thread still blocked on the shared lock before this instance takes over.
    this.notifyLock();
    this.lastCountry = null;
    this.lastPackage = null;
    this.lastAdType = null;
    this.lastPub = null;
    this.notificationsEnabled = false;
    this.offerwallsEnabled = false;
    this.bannersEnabled = false;
    this.interstitialsEnabled = false;
    this.videosEnabled = false;
    this.skipVideo = false;
    this.installedAppIds = new JSONArray();
    this.skipEnabled = false;
    AdPreferences.setApiToken(activity, apiToken);
    AdPreferences.setDebugMode(activity, debug);
    AdPreferences.setNotificationContentTitle(activity, null);
    AdPreferences.setNotificationContentText(activity, null);
    // The first tick runs at once; NetworkPollTask retries every second until the network is
    // available, then cancels the timer and runs InitCallable once.
    this.startPolling(new InitCallable(this, callback));
  }

  // The system property ads.baseUrl, when set, points the SDK at another server
  static String getBaseUrl() {
    String baseUrl = "https://ads.example/api/";
    // Callers append paths such as init or register/click straight onto this value, so an override
    // needs its own trailing separator.
    baseUrl = System.getProperty("ads.baseUrl", baseUrl);

    return baseUrl;
  }

  /**
   * Reads the debug flag and token from preferences instead of taking them as arguments, so it
   * works from any context without a live AdConfig; it also refreshes the static apiToken. Nothing
   * is sent in debug mode, and the reply is ignored because no callback is given.
   */
  static void registerDownload(Context context, String packageAdv, String packagePub) {
    if (!AdPreferences.isDebugMode(context)) {
      apiToken = AdPreferences.getApiToken(context);
      String countryCode = AdPreferences.getCountryCode(context);
      boolean privateApp = AdPreferences.isPrivateApp(context);
      HttpRequester httpRequester = new HttpRequester();
      String url = AdConfig.getBaseUrl() + "register/download";
      NameValuePair packageAdvPair = new NameValuePair("packageAdv", packageAdv);
      NameValuePair packagePubPair = new NameValuePair("packagePub", packagePub);
      NameValuePair countryCodePair = new NameValuePair("countryCode", countryCode);
      NameValuePair privateAppPair = new NameValuePair("privateApp", String.valueOf(privateApp));
      httpRequester.postAsync(context, url, null, packageAdvPair, packagePubPair, countryCodePair, privateAppPair);
    }
  }

  /**
   * Skipped when debug is true; country code and private flag come from preferences written by an
   * earlier init reply, and the reply is ignored.
   */
  static void registerImpression(Context context, boolean debug, String adType, String packageAdv, String packagePub) {
    if (!debug) {
      String countryCode = AdPreferences.getCountryCode(context);
      boolean privateApp = AdPreferences.isPrivateApp(context);
      HttpRequester httpRequester = new HttpRequester();
      String url = AdConfig.getBaseUrl() + "register/impression";
      NameValuePair packageAdvPair = new NameValuePair("packageAdv", packageAdv);
      NameValuePair packagePubPair = new NameValuePair("packagePub", packagePub);
      NameValuePair adTypePair = new NameValuePair("adType", adType);
      NameValuePair countryCodePair = new NameValuePair("countryCode", countryCode);
      NameValuePair privateAppPair = new NameValuePair("privateApp", String.valueOf(privateApp));
      httpRequester.postAsync(context, url, null, packageAdvPair, packagePubPair, adTypePair, countryCodePair, privateAppPair);
    }
  }

  /**
   * Posts the package name, debug flag, SDK version and installed packages; the reply goes to
   * InitResponseHandler with the caller's callback, and the returned thread is kept for shutdown.
   */
  private void initialize(InitSDKEvents callback) {
    AdUtils.log(3, "Initializing the SDK...");
    HttpRequester httpRequester = new HttpRequester();
    String url = AdConfig.getBaseUrl() + "init";
    NameValuePair packagePair = new NameValuePair("package", this.activity.getPackageName());
    NameValuePair debugPair = new NameValuePair("debug", "" + this.debug);
    NameValuePair sdkPair = new NameValuePair("adnolesh_sdk", "1.0");
    NameValuePair installedPackagesPair = new NameValuePair("installed_packages", AdUtils.getInstalledPackagesJson(this.activity).toString());
    this.initThread = httpRequester.postAsync(this.activity, url, new InitResponseHandler(this, callback), packagePair, debugPair, sdkPair, installedPackagesPair);
  }

  // Lets the helper classes reach the private initialization
  static void runInitialize(AdConfig config, InitSDKEvents callback) {
    config.initialize(callback);
  }

  // Lets the response handlers reach the private settings update
  static void runApplySettings(AdConfig config, JSONObject jObject) throws JSONException {
    config.applySettings(jObject);
  }

  /**
   * The old timer is cancelled first so only one poll is ever running for this instance.
   */
  private void startPolling(Callable callable) {
    this.cancelSettingsTimer();
    this.settingsTimer = new Timer();
    this.settingsTimer.scheduleAtFixedRate(new NetworkPollTask(this, callable), 0L, 1000L);
  }

  /**
   * A flag is true only when its string is exactly "true". Fields are set in order, so a missing
   * key throws JSONException after the earlier flags have already changed.
   */
  private void applySettings(JSONObject jObject) throws JSONException {
    this.notificationsEnabled = jObject.getString("displayNotifications").equals("true");
    this.offerwallsEnabled = jObject.getString("displayOfferwalls").equals("true");
    this.bannersEnabled = jObject.getString("displayBanners").equals("true");
    this.interstitialsEnabled = jObject.getString("displayInterstitials").equals("true");
    this.videosEnabled = jObject.getString("displayVideos").equals("true");
    this.skipVideo = jObject.getString("skipVideo").equals("true");
    this.privateApp = jObject.getString("privateApp").equals("true");
    AdPreferences.setPrivateApp(this.activity, this.privateApp);
    this.installedAppIds = jObject.getJSONArray("installedAppIds");
    AdPreferences.setInstalledAppIds(this.activity, this.installedAppIds.toString());
    if (!this.notificationsEnabled) {
      AdPreferences.setNotificationEnabled(this.activity, false);
      AdUtils.log(5, "Notifications are disabled");
    } else {
      AdUtils.log(3, "Notifications are enabled");
    }

    if (!this.offerwallsEnabled) {
      AdUtils.log(5, "Offerwall is disabled");
    } else {
      AdUtils.log(3, "Offerwall is enabled");
    }

    if (!this.bannersEnabled) {
      AdUtils.log(5, "Banners are disabled");
    } else {
      AdUtils.log(3, "Banners are enabled");
    }

    if (!this.interstitialsEnabled) {
      AdUtils.log(5, "Interstitials are disabled");
    } else {
      AdUtils.log(3, "Interstitials are enabled");
    }

    if (!this.videosEnabled) {
      AdUtils.log(5, "Video is disabled");
    } else {
      AdUtils.log(3, "Video is enabled");
    }

    AdUtils.log(3, "Skip video parameter is set to " + this.skipVideo);
    if (this.privateApp) {
      AdUtils.log(5, "This app will promote only own user apps, if possible");
    } else {
      AdUtils.log(3, "This app will promote all apps");
    }

    // Interstitial polling also requires InterstitialManager's own ready flag and no ad already
    // loaded.
    if (this.interstitialsEnabled) {
      this.interstitialManager.startPolling(this.activity);
    }

    if (!this.videosEnabled) {
      this.sessionScheduler.release();
    }

    // Uses the appId set by the init reply before this method runs; a reinit reply leaves appId
    // unchanged.
    if (!this.notificationsEnabled) {
      NotificationScheduler.cancelNotification(this.activity, this.appId);
    }

    // The global flags change only after every feature step, so a reader of sdkReady sees the
    // settings already applied; clearing shutDown stops onActivityResumed from polling again.
    sdkReady = true;
    shutDown = false;
    adsEnabled = true;
    this.broadcastInitialized();
    AdUtils.sendKillServiceBroadcast(this.activity);
  }

  /**
   * Called before each new poll and by NetworkPollTask once it fires, so each poll runs its
   * callable at most once.
   */
  final void cancelSettingsTimer() {
    AdUtils.cancelTimer(this.settingsTimer);
    this.settingsTimer = null;
  }

  /**
   * Same request as registerImpression on the click endpoint, followed by AdUtils.startTracking;
   * both steps are skipped in debug mode.
   */
  static void registerClick(Context context, boolean debug, String adType, String packageAdv, String packagePub) {
    if (!debug) {
      String countryCode = AdPreferences.getCountryCode(context);
      boolean privateApp = AdPreferences.isPrivateApp(context);
      HttpRequester httpRequester = new HttpRequester();
      String url = AdConfig.getBaseUrl() + "register/click";
      NameValuePair packageAdvPair = new NameValuePair("packageAdv", packageAdv);
      NameValuePair packagePubPair = new NameValuePair("packagePub", packagePub);
      NameValuePair adTypePair = new NameValuePair("adType", adType);
      NameValuePair countryCodePair = new NameValuePair("countryCode", countryCode);
      NameValuePair privateAppPair = new NameValuePair("privateApp", String.valueOf(privateApp));
      httpRequester.postAsync(context, url, null, packageAdvPair, packagePubPair, adTypePair, countryCodePair, privateAppPair);
      AdUtils.startTracking(context);
    }
  }

  final void notifyLock() {
    synchronized (AdConfig.lock) {
      AdConfig.lock.notifyAll();
      AdConfig.lock.notify();
    }
  }

  /**
   * Sends an implicit broadcast with the initialized action to any receiver registered for it.
   */
  private void broadcastInitialized() {
    Intent intent = new Intent();
    String action = "com.jalreno.ads.initialized";
    intent.setAction(action);
    this.activity.sendBroadcast(intent);
  }

  /**
   * Clears both caches, then posts to reinit without the SDK version; SettingsResponseHandler
   * applies the reply but leaves appId and countryCode as the init reply set them.
   */
  final void fetchRemoteSettings() {
    AdUtils.log(3, "Fetching remote settings...");
    this.cachedSettings = null;
    this.cachedInstalledApps = null;
    HttpRequester httpRequester = new HttpRequester();
    String url = AdConfig.getBaseUrl() + "reinit";
    NameValuePair packagePair = new NameValuePair("package", this.activity.getPackageName());
    NameValuePair debugPair = new NameValuePair("debug", "" + this.debug);
    NameValuePair installedPackagesPair = new NameValuePair("installed_packages", AdUtils.getInstalledPackagesJson(this.activity).toString());
    this.initThread = httpRequester.postAsync(this.activity, url, new SettingsResponseHandler(this), packagePair, debugPair, installedPackagesPair);
  }

  /**
   * The flag is set even when nothing is registered. Unregistering runs only with a live instance,
   * an activity and a non-empty list, and the list is cleared so repeated calls do nothing more.
   */
  final void unregisterReceivers() {
    AdConfig.receiversUnregistered = true;
    if (AdConfig.instance != null && this.activity != null && this.receivers.size() != 0) {
      AdUtils.log(3, "Unregister " + this.receivers.size() + " receiver(s)");
      Iterator iterator = this.receivers.iterator();

      while (iterator.hasNext()) {
        InitializedReceiver item = (InitializedReceiver) iterator.next();
        AdUtils.unregisterPackageReceiver(this.activity, item);
      }

      this.receivers.clear();
    }

  }

  /**
   * Stops video, interstitial, the pending request and all timers before dropping the activity.
   * NetworkPollTask and SettingsResponseHandler check for a null activity, so later ticks and
   * replies do nothing. shutDown set true makes the next onActivityResumed fetch settings again.
   */
  void shutdown() {
    String tag = "Ads SDK";
    String msg = "Shutting down the SDK...";
    Log.d(tag, msg);
    if (this.sessionScheduler != null) {
      this.sessionScheduler.release();
    }

    if (this.interstitialManager != null) {
      this.interstitialManager.reset();
    }

    if (this.initThread != null) {
      this.initThread.interrupt();
      this.initThread = null;
    }

    this.cancelSettingsTimer();
    if (this.activityTimers != null) {
      Iterator iterator = this.activityTimers.values().iterator();

      while (iterator.hasNext()) {
        Timer timer = (Timer) iterator.next();
        AdUtils.cancelTimer(timer);
      }

      this.activityTimers.clear();
    }

    this.unregisterReceivers();
    this.trackedPages.clear();
    this.currentPage = null;
    this.activity = null;
    this.notifyLock();
    this.activityTracker = null;
    AdConfig.receiversUnregistered = false;
    sdkReady = false;
    shutDown = true;
  }

  /**
   * Recreates the tracker cleared by shutdown and fills it only when it has no activity. The
   * reinit poll goes ahead only if setActivity has restored activity first, because
   * NetworkPollTask stops when activity is null.
   */
  void onActivityResumed(Activity activity) {
    if (this.activityTracker == null) {
      this.activityTracker = new ActivityLifecycleWatcher(activity);
    }

    if (this.activityTracker != null && !this.activityTracker.hasActivity()) {
      this.activityTracker.setActivity(activity);
    }

    if (shutDown) {
      this.startPolling(new ReinitCallable(this));
    }

  }

  /**
   * Keyed by the activity's content root. An existing timer for that view is cancelled and
   * replaced, and ViewTimerTask ticks every second until the view is visible and focused.
   */
  void startViewTimer(Activity activity, String title, boolean opened) {
    ViewGroup containerView = SwipeDrawerLayout.findContentRoot(activity);
    if (this.activityTimers == null) {
      this.activityTimers = new HashMap();
    }

    Timer timer = (Timer) this.activityTimers.get(containerView);
    AdUtils.cancelTimer(timer);
    timer = new Timer();
    this.activityTimers.put(containerView, timer);
    timer.scheduleAtFixedRate(new ViewTimerTask(this, containerView, activity, title, opened), 0L, 1000L);
  }

  /**
   * Compares activities by identity and stops at the first page that matches.
   */
  boolean isTracked(Activity activity) {
    boolean found = false;

    for (int i = 0; i < this.trackedPages.size(); ++i) {
      if (((SwipeDrawerLayout) this.trackedPages.get(i)).getActivity() == activity) {
        found = true;
        break;
      }
    }

    return found;
  }

  /**
   * Finished pages are collected and removed after the loop so indices do not shift while
   * iterating. A page whose activity matches becomes currentPage even if it is finishing and
   * removed; with no match currentPage is unchanged.
   */
  void removeFinished(Activity activity) {
    List finished = new ArrayList();

    for (int i = 0; i < this.trackedPages.size(); ++i) {
      Activity pageActivity = ((SwipeDrawerLayout) this.trackedPages.get(i)).getActivity();
      if (pageActivity.isFinishing()) {
        finished.add(this.trackedPages.get(i));
      }

      if (pageActivity == activity) {
        this.currentPage = (SwipeDrawerLayout) this.trackedPages.get(i);
      }
    }

    this.trackedPages.removeAll(finished);
  }

  void setActivity(Activity activity) {
    this.activity = activity;
    this.removeFinished(activity);
    adsEnabled = true;
  }
}
