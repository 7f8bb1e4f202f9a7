/*
 * Settings screen for the wallpaper, whose preference keys the wallpaper reads in onResize and
 * setRebuilding. onCreate first installs an inflater factory that gives every TextView a shadow.
 * It then loads the preference XML and moves the list into an ad layout. Next it clears the
 * first-run flag and wires the share, rate and camera-mode listeners. finish is overridden so
 * leaving may first show an ad, and the real close always goes through finishActivity with a fade.
 * FirstRunPrefs is shared with the wallpaper, which shows its camera hint only while the flag is
 * still true.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.math.MathUtils;
import com.jalreno.android.ads.HouseAds;
import com.jalreno.android.ads.AdMobHelper;
import com.jalreno.android.ads.AdColonyHelper;
import com.jalreno.android.livewallpapers.asteroidbeltlite.R;
import com.jalreno.android.rating.MarketLauncher;
import com.jalreno.android.rating.AppRater;
import com.jalreno.android.rating.ShareHelper;
import com.jalreno.android.widgets.SeekBarPreference;

public class WallpaperSettings extends PreferenceActivity {
  /**
   * The flag reads as true until the settings screen writes false.
   */
  public static class FirstRunPrefs {
    public static void setRunningForTheFirstTime(Context context, boolean running) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      prefs.edit()
        .putBoolean(AsteroidBeltWallpaper.keyPrefix+"runningForTheFirstTime", running)
        .commit();
    }
    
    public static boolean getRunningForTheFirstTime(Context context) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      return prefs.getBoolean(AsteroidBeltWallpaper.keyPrefix+"runningForTheFirstTime", true);
    }
  }
  
  /**
   * Tries the name as given, which works for fully qualified custom views, then with the
   * android.widget prefix for bare names; null from both lets the inflater create the view itself.
   */
  private View createView(String name, Context context, AttributeSet attrs) {
    View view = null;
    LayoutInflater li = LayoutInflater.from(context);

    try {
      view = li.createView(name, null, attrs);
    } catch (Exception e) {
      try {
        view = li.createView("android.widget." + name, null, attrs);
      } catch (Exception e2) {
      }
    }
    return view;
  }
  
  private void applyLayout()
  {
    int resource = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
        ? R.drawable.background_blue_port : R.drawable.background_blue_land;
    
    ListView list = this.getListView();
    ViewGroup listParent = (ViewGroup)list.getParent();
    // The list must leave its parent first, since a view can have only one parent and addView
    // would otherwise throw IllegalStateException.
    listParent.removeView(list);
    
    // With a non-null root the layout is attached to listParent and listParent is returned.
    ViewGroup root = (ViewGroup)View.inflate(this, R.layout.ads_preference, listParent);
    RelativeLayout rl = (RelativeLayout)root.findViewById(R.id.parentView);
    rl.setBackgroundResource(resource);

    ((ViewGroup)rl.getParent()).setPadding(0, 0, 0, 0);
    ((ViewGroup)rl.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
    
    // Put the preference list where the placeholder view was.
    View v = rl.findViewById(R.id.viewToBeReplacedByList);
    // Reusing the placeholder's index and RelativeLayout params keeps the list in the same place
    // and keeps the sibling rules that point at that spot.
    int viewIndex = rl.indexOfChild(v);
    LayoutParams oldLayout = (LayoutParams)v.getLayoutParams();
    rl.removeView(v);
    
    rl.addView(list, viewIndex, oldLayout);
  }
  
  public static void showToast(Context context, String message){
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    // A toast's view may lack the standard message TextView, hence the null check.
    TextView textView = (TextView)toast.getView().findViewById(android.R.id.message);
    if (textView != null)
      textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    toast.show();
  }
  
  private void initAds(){
    // Decided once per activity instance, true with probability 0.595.
    adsEnabled = MathUtils.randomBoolean(0.595F);
   
    HouseAds.initAds(this);
    AdMobHelper.loadBanner(this, R.id.adView, true, false);
    
    adManager = new AdColonyHelper(this);
  }
  
  /**
   * Finishes the activity with a fade transition.
   */
  private void finishActivity(){
    super.finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }
  
  /**
   * If a house ad is shown, closing waits for its callback. Otherwise, with ads on, a coin flip
   * either tries the helper's ad and falls back to an interstitial when it is not shown, or goes
   * straight to the interstitial; the activity then closes at once.
   */
  private void finishWithAds(){
    boolean houseAdShown = false;
    if (adsEnabled){
      houseAdShown = HouseAds.showVideoOrInterstitial(new Runnable(){
        @Override
        public void run() {
          finishActivity();
        }
      });
      
      if (houseAdShown){
        return;
      }
    }
    
    if (adsEnabled && (
        MathUtils.randomBoolean()
        ? !adManager.showAd()
        : true)){
      AdMobHelper.showInterstitial();
    }
    
    if (!houseAdShown)
      finishActivity();
  }
  
  /**
   * Every call to finish() is routed through the ad logic; finishActivity calls super.finish so
   * this override does not recurse.
   */
  @Override
  public void finish() {
    finishWithAds();
  }
  
  @Override
  protected boolean isValidFragment(String fragmentName) {
    // Accepts any fragment class whose name contains this package prefix.
    return fragmentName.contains("com.jalreno.android.livewallpapers.");
  }
  
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    LayoutInflater li = getLayoutInflater();
    // Installed before super.onCreate and any inflation, so every view this screen inflates passes
    // through it.
    li.setFactory(
        new Factory() {
          @Override
          public View onCreateView(String name, Context context,
                  AttributeSet attrs) {
            View result = null;
            result = WallpaperSettings.this.createView(name, context, attrs);
            if (result instanceof TextView)
              ((TextView)result).setShadowLayer(5, 0, 0, Color.BLACK);
            return result;
          }
      });
    
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.prefs);
    
    applyLayout();
    
    // Clearing this stops the wallpaper's first-run camera hint.
    FirstRunPrefs.setRunningForTheFirstTime(this, false);
    
    initAds();
    
    findPreference("com_jalreno_android_social_shareButton").setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        ShareHelper.share(WallpaperSettings.this);
        return false;
      }
    });
    
    findPreference("com_jalreno_android_social_rateButton").setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        MarketLauncher.openStore(WallpaperSettings.this);
        return true;
      }
    });
    
    // These sliders are shown but disabled; the wallpaper's onResize does not read their keys.
    SeekBarPreference starSize = (SeekBarPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"starSize");
    starSize.setEnabled(false);
    
    SeekBarPreference dustParticleCount = (SeekBarPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"dustParticleCount");
    dustParticleCount.setEnabled(false);
    
    SeekBarPreference asteroidCount = (SeekBarPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"asteroidCount");
    asteroidCount.setEnabled(false);
    
    // Dust
    final CheckBoxPreference dust = (CheckBoxPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"dust");
    
    final ListPreference dustRendererMode = (ListPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"dustRenderMode");
    final SeekBarPreference dustDensity = (SeekBarPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"dustDensity");
    
    CheckBoxPreference shadowEffect = (CheckBoxPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"shadows");
    
    // Asteroids
    
    SeekBarPreference asteroidSize = (SeekBarPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"minAsteroidSize");
    SeekBarPreference asteroidMaxSize = (SeekBarPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"maxAsteroidSize");
    
    asteroidSize.setEnabled(false);
    asteroidMaxSize.setEnabled(false);
    
    SeekBarPreference rotationalSpeed = (SeekBarPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"rotationalSpeed");
    rotationalSpeed.setEnabled(false);
    
    ListPreference cameraMode = (ListPreference)findPreference(AsteroidBeltWallpaper.keyPrefix+"cameraMode");
    
    cameraMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        String message = null;
        // Both mode 0 and mode 1 show the orbital camera message and other modes show none; the
        // value is concatenated to a string first because newValue is typed as Object.
        switch(Integer.parseInt("" + newValue)){
        case 1:
        case 0:
          message = getString(R.string.cameraModeNotification_orbitalCamera_info);
          break;
        }
        if (null != message){
          // What 0 is the only code messageHandler acts on.
          messageHandler.obtainMessage(0, message).sendToTarget();
        }
        return true;
      }
    });
    
    AppRater.maybeShowRater(this);
    
  }
  
  @Override
  protected void onResume(){
    super.onResume();
    // adManager is created in onCreate through initAds, so it is non-null here.
    adManager.loadAd();
  }
  
  @Override
  public void onStart() {
    super.onStart();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }
  
  /**
   * Bound to the main looper so the toasts run on the UI thread whichever thread sends the
   * message.
   */
  Handler messageHandler = new Handler(Looper.getMainLooper()){
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0){
        int i = 0;
        String message = msg.obj.toString();
        
        // Shown twice so the message stays on screen longer.
        while (i < 2){
          WallpaperSettings.showToast(WallpaperSettings.this,  message);
          i++;
        }
      }
    }
  };
  
  boolean adsEnabled;
  AdColonyHelper adManager;
}
