/*
 * Applies the user's wallpaper settings to the renderer and chooses its camera and sensor input.
 * onResize copies shared preferences, read under keyPrefix, into the static BeltSettings fields.
 * It sets diskDirty or lensDirty when a value that needs a rebuild has changed. setRebuilding
 * keeps the camera processor and the sensor when their modes are unchanged, using static last-mode
 * fields that outlive each instance, and builds new ones otherwise. pause stops the sensor and the
 * next setRebuilding starts it again, while getFloatValues reads its tilt. The public context
 * field must be set before onResize or setRebuilding, because every preference is read through it.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import aurelienribon.tweenengine.Tween;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.Color;
import com.jalreno.android.livewallpapers.asteroidbelt.cameras.CameraTourScene;
import com.jalreno.android.livewallpapers.asteroidbelt.cameras.OrbitalCamera;
import com.jalreno.android.livewallpapers.asteroidbelt.cameras.StaticCameraScene;
import com.jalreno.android.sensors.BaseSensorListener;
import com.jalreno.android.sensors.GravitySensor;
import com.jalreno.android.sensors.GyroscopeSensor;
import com.jalreno.android.livewallpapers.asteroidbeltlite.R;

public class AsteroidBeltWallpaper extends AsteroidBeltBase implements AndroidWallpaperListener, com.badlogic.gdx.ApplicationListener {
	
  /**
   * Written by previewStateChange and returned unchanged by isReady.
   */
  private boolean preview;
	/**
	 * Static, so the last chosen modes survive when a new wallpaper instance is created; -1
	 * differs from the default modes, so the first call always builds.
	 */
	private static int lastCameraMode = -1;
	private static int lastSensorsMode = -1;

  private float[] tilt = new float[2];
  private BaseSensorListener sensorInput;
  
  /**
   * Unpacks an Android ARGB int into libgdx's 0..1 RGBA floats, e.g. a colour with red 128 gives
   * 128 / 255 ≈ 0.502 for r.
   */
  public static Color toColor(int color){
    int alpha = android.graphics.Color.alpha(color);
    int red = android.graphics.Color.red(color);
    int green = android.graphics.Color.green(color);
    int blue = android.graphics.Color.blue(color);
    return new Color((float)red / 255.0f,
        (float)green / 255.0f,
        (float)blue / 255.0f,
        (float)alpha / 255.0f);
  }
  
	@Override
 	public void iconDropped(int width, int height) {
  }
	
  @Override
  public void previewStateChange(boolean preview) {
    this.preview = preview;
  }
  
  @Override
  public void onResize(final int width, int height) {
    // The fps preference is stored as a string, so a value that is not a number makes parseInt
    // throw NumberFormatException; the default "30" is used when the key is missing.
    BeltSettings.targetFps =  Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
        .getString(keyPrefix+"fps", "30"));
    BeltSettings.showFps = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keyPrefix+"showFPS", false);
    
    BeltSettings.sunColor = new Color(0.55f, 0.75f, 1.0f, 1);
    BeltSettings.speed = 3;
    
    BeltSettings.enableBloom = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keyPrefix+"lensFlare", true);
    BeltSettings.enableStarGlow = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keyPrefix+"godRays", false);
    BeltSettings.enableDisk = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keyPrefix+"dust", true);
    // A change of render mode marks the disk dirty so it is rebuilt; an unchanged mode leaves the
    // flag as it was.
    int newShadowMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(keyPrefix+"dustRenderMode", "2"));
    if (BeltSettings.shadowMode != newShadowMode){
      BeltSettings.shadowMode = newShadowMode;
      diskDirty = true;
    } else {
      BeltSettings.shadowMode = newShadowMode;
    }
    // Maps the slider linearly: the default 3 gives 3 * 0.025 + 0.025 = 0.1, and 0 still gives
    // 0.025.
    BeltSettings.glowIntensity = (float)(PreferenceManager.getDefaultSharedPreferences(context).getInt(keyPrefix+"dustDensity", 3)) * 0.025f + 0.025f;
    // Default 7 gives a radius of 3.5.
    BeltSettings.glowRadius = (float)(PreferenceManager.getDefaultSharedPreferences(context).getInt(keyPrefix+"grainEffect", 7)) * 0.5f;
    BeltSettings.diskColor = new Color(0.55f, 0.75f, 1.0f, 1);
    BeltSettings.enableShadowRenderer = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keyPrefix+"shadows", true);
    BeltSettings.enableFog = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keyPrefix+"shine", true);
    
    
    // The counts are fixed here, but a rebuild is flagged only when the stored value differs, e.g.
    // on the first call after the static defaults.
    if (BeltSettings.diskParticles != 500){
      diskDirty = true;
    }
    BeltSettings.diskParticles = 500;
    
    // Changes in asteroid count or scale mark lensDirty, not diskDirty.
    if (BeltSettings.asteroidParticles != 200){
      lensDirty = true;
    }
    BeltSettings.asteroidParticles = 200;
    float minScale = 0.05f;
    float maxScale = 0.2f;
    // Keeps asteroidMaxScale at or above asteroidMinScale.
    if (minScale > maxScale){
      maxScale = minScale;
    }
    if (BeltSettings.asteroidMinScale != minScale ||
        BeltSettings.asteroidMaxScale != maxScale){
      lensDirty = true;
    }
    BeltSettings.asteroidMinScale = minScale;
    BeltSettings.asteroidMaxScale = maxScale;
    BeltSettings.fogColor = new Color(0.55f, 0.75f, 1.0f, 1);
    BeltSettings.orbitSpeed = 0.5f;
    
    BeltSettings.skyboxIndex = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(keyPrefix+"background", "0"));
    
    // 0 is treated as "no colour chosen" and gives an untinted white, so a fully transparent black
    // can never be picked as a tint.
    int wallpaperColor = PreferenceManager.getDefaultSharedPreferences(context).getInt(keyPrefix+"backgroundColor", 0);
    if (wallpaperColor == 0){
      BeltSettings.skyboxTint = new Color(1f, 1f, 1f, 1f);
    } else {
      BeltSettings.skyboxTint = toColor(wallpaperColor);
    }
    BeltSettings.skyboxRotation = PreferenceManager.getDefaultSharedPreferences(context).getInt(keyPrefix+"backgroundRotationAngle", 0);
    BeltSettings.enableAsteroids = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keyPrefix+"hyperSpeedMode", true);
    BeltSettings.enableBlur = false;
    BeltSettings.enableDepthOfField = false;
  }
  
	@Override
	public void setRebuilding(boolean rebuilding) {
	  // These are global limits in the tween library, raised on every rebuild to 9 combined
	  // attributes and 14 waypoints per tween.
	  Tween.setCombinedAttributesLimit(9);
	  Tween.setWaypointsLimit(14);
	  
	  int cameraMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(keyPrefix+"cameraMode", "0"));
    // A new processor is built when the mode changed, none exists yet, or the caller forces a
    // rebuild; otherwise the existing one is pointed at the current camera object.
    if (lastCameraMode != cameraMode || inputProcessor == null || rebuilding){
      lastCameraMode = cameraMode;
      // Mode 0 is orbital and 1 is static; any other value, including a malformed but numeric one,
      // falls to the camera tour.
      switch(cameraMode){
      case 0:
        inputProcessor = new OrbitalCamera(camera, 0.1f, 90.0f, 270.0f, true, getPreferences());
        break;
      case 1:
        inputProcessor = new StaticCameraScene(camera, getPreferences());
        break;
      default:
        inputProcessor = new CameraTourScene(camera);
        break;
      }
    } else {
      inputProcessor.setCamera(camera);
    }
    // Set on every call because the processor may be new or reused.
    inputProcessor.setListener(this);
    
    // Default "2" selects the gyroscope and 1 the gravity sensor; any other value leaves
    // sensorInput null, so getFloatValues returns null.
    int sensorMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(keyPrefix+"sensors", "2"));
    if (lastSensorsMode != sensorMode || sensorInput == null){
      lastSensorsMode = sensorMode;
      
      // The old sensor is stopped before it is dropped, so it no longer delivers readings.
      if (sensorInput != null){
        sensorInput.stopSensor();
        sensorInput = null;
      }
      
      if (lastSensorsMode == 1 ||
          lastSensorsMode == 2){
        sensorInput = lastSensorsMode == 1
            ? new GravitySensor(context)
            : new GyroscopeSensor(context);
      }
    } 
    // Started on every call, including when the sensor is reused, because pause() stops it.
    if (sensorInput != null){
      sensorInput.startSensor();
    }
    
    // The flag stays true until the settings screen is opened, so the hint comes back on each
    // rebuild until then; it is posted to the main looper because a Toast needs a Looper thread,
    // and queued twice so it stays on screen longer.
    if (WallpaperSettings.FirstRunPrefs.getRunningForTheFirstTime(context) &&
        inputProcessor instanceof OrbitalCamera){
      new Handler(Looper.getMainLooper())
          .postDelayed(new Runnable(){
            @Override
            public void run() {
              String message = context.getString(R.string.cameraModeNotification_orbitalCamera_info);
              int i = 0;
              while (i < 2){
                WallpaperSettings.showToast(context,  message);
                i++;
              }
            }}, 5000L);
    }
	}

	@Override
  public void pause() {
    // Only stops the sensor and keeps the reference, which setRebuilding then restarts.
    Gdx.app.log(appName, "pause");
    if (sensorInput != null){
      sensorInput.stopSensor();
    }
    
  }
	
	@Override
	public void dispose() {
	  super.dispose();
	}

  /**
   * Returns null when no sensor is active. The same array is reused on every call, so callers see
   * it overwritten. Gyroscope axes are swapped when getWidth() is smaller than getHeight(). Gravity
   * values are scaled by 1.25.
   */
  @Override
  public float[] getFloatValues() {
    if (this.sensorInput != null){
      if (this.sensorInput instanceof GyroscopeSensor){
        // Swap the axes depending on the screen orientation.
        if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()){
          tilt[0] = sensorInput.getValues()[1];
          tilt[1] = sensorInput.getValues()[0];
        } else {
          tilt[0] = sensorInput.getValues()[0];
          tilt[1] = sensorInput.getValues()[1];
        }
      }
      if (this.sensorInput instanceof GravitySensor){
        tilt[0] = sensorInput.getValues()[0] * 1.25f;
        tilt[1] = sensorInput.getValues()[1] * 1.25f;
      }
      return tilt;
    }
    return null;
  }
	
  @Override
  public void refresh() {
    // NEW_TASK is required because the context is not known to be an Activity.
    Intent intent = new Intent(context, WallpaperSettings.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  
  @Override
  public Color getBackgroundColor() {
    // A fixed colour that does not depend on the backgroundColor preference.
    return new Color(0.45f,0.7f,1f,1f);
  }
  
	@Override
	public float getScale() {
	  // For example, a baseScale of 10 gives 5.
	  return baseScale - 5f;
	}

	@Override
	public String getName() {
	  return this.context.getPackageName();
	}
	
	@Override
	public boolean isReady() {
	  return preview;
	}

  public float baseScale;

  /**
   * Must be assigned before onResize or setRebuilding; both read every preference through it.
   */
  public Context context;
  /**
   * Prefixed to every preference key here and in WallpaperSettings, so both sides must use the
   * same value.
   */
  public static String keyPrefix = "com_jalreno_android_livewallpapers_asteroidbeltlite_";

  @Override
  public String getBuildType() {
    // Returned when the package lookup fails.
    String version = "undefined";
    try {
      PackageInfo info = this.context.getPackageManager().getPackageInfo(
          getName(), 0);
      version = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }
}
