package com.jalreno.android.livewallpapers.asteroidbelt;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.jalreno.android.livewallpapers.libgdx.WallpaperService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the live wallpaper the way the system does: binds WallpaperService, creates its engine, gives it a
 * 480x800 surface, makes it visible, renders frames until the scene is loaded and then N more, and lets the
 * main looper idle. Inputs: -Dprefs=key=value,... (preference keys without AsteroidBeltWallpaper.keyPrefix),
 * -Dframes=N (120), -Devery=N (camera printed every N frames, 20), -Dtouches=frame:down|move|up|tap:x:y,...
 * (a tap is a down and an up), -Dgravity=frame:x:y:z,... and -Dgyroscope=frame:x:y:z,... (from that frame on
 * the sensor reports those values at every frame; the device has both sensors), -Didle=ms (the main looper's
 * idle time after the frames, 6000). Frames are counted from the loaded scene.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	static final String INT_KEYS = ",dustDensity,grainEffect,backgroundColor,backgroundRotationAngle,";

	/** Puts the values into the default SharedPreferences as the settings screen stores them. */
	public static void putPreferences(String values) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (String pair : values.split(",")) {
			if (pair.isEmpty()) continue;
			String key = AsteroidBeltWallpaper.keyPrefix + pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
			if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
			else if (INT_KEYS.contains("," + pair.substring(0, pair.indexOf('=')) + ",")) editor.putInt(key, Long.decode(value).intValue());
			else editor.putString(key, value);
		}
		editor.commit();
	}

	public static ShadowSensorManager sensors() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	/** Plays the system's part up to a visible 480x800 surface, on a device with a gravity sensor and a gyroscope. */
	public static Engine startEngine() {
		sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
		sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		Engine engine = Robolectric.buildService(WallpaperService.class).create().get().onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	public static AsteroidBeltWallpaper wallpaper() {
		return (AsteroidBeltWallpaper) Gdx.app.getApplicationListener();
	}

	/** Renders frames until the scene is loaded and built, and one more, printing the progress at each tenth if asked. */
	public static void renderUntilLoaded(boolean print) {
		AsteroidBeltWallpaper wallpaper = wallpaper();
		int frame = 0, tenth = -1;
		while (!wallpaper.assets.isFinished() || wallpaper.sunRenderer == null) {
			Gdx.graphics.requestRendering();
			frame++;
			if (print && (int) (wallpaper.assets.getProgress() * 10) != tenth) {
				tenth = (int) (wallpaper.assets.getProgress() * 10);
				System.out.println("loading, frame " + frame + ": " + Math.round(wallpaper.assets.getProgress() * 100) + "%");
			}
		}
		Gdx.graphics.requestRendering();
	}

	public static void touch(Engine engine, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		engine.onTouchEvent(event);
		event.recycle();
	}

	public static void sensorEvent(int type, float x, float y, float z) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(manager.getDefaultSensor(type))
				.setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	static String built(Object renderer) {
		return renderer == null ? "none" : renderer.getClass().getSimpleName();
	}

	@Test
	public void start() throws Exception {
		putPreferences(System.getProperty("prefs", ""));
		int frames = Integer.getInteger("frames", 120), every = Integer.getInteger("every", 20);
		String[] touches = System.getProperty("touches", "").split(",");
		String[][] sensorValues = {System.getProperty("gravity", "").split(","), System.getProperty("gyroscope", "").split(",")};
		Engine engine = startEngine();
		renderUntilLoaded(true);
		AsteroidBeltWallpaper wallpaper = wallpaper();
		System.out.println("renderers: godRays " + built(wallpaper.starRenderer) + ", disk " + built(wallpaper.diskRenderer) + ", shadow "
				+ built(wallpaper.shadowRenderer) + ", hyperSpeed " + built(wallpaper.asteroidRenderer) + ", skybox " + built(wallpaper.skybox)
				+ ", nebula " + built(wallpaper.nebulaRenderer) + ", asteroids " + built(wallpaper.sunRenderer));
		for (String name : wallpaper.assets.getAssetNames())
			if (name.startsWith("skybox/") && name.endsWith("/right.jpg")) System.out.println("skybox set: " + name.split("/")[1]);
		StringBuilder settings = new StringBuilder("BeltSettings:");
		for (Field field : BeltSettings.class.getFields()) settings.append(' ').append(field.getName()).append('=').append(field.get(null));
		System.out.println(settings);
		System.out.println("camera mode: " + built(wallpaper.getInputProcessor()) + ", sensor: " + sensors().getListeners());
		for (int frame = 1; frame <= frames; frame++) {
			for (String t : touches) {
				String[] p = t.split(":");
				if (p.length < 4 || Integer.parseInt(p[0]) != frame) continue;
				float x = Float.parseFloat(p[2]), y = Float.parseFloat(p[3]);
				if (p[1].equals("down") || p[1].equals("tap")) touch(engine, MotionEvent.ACTION_DOWN, x, y);
				if (p[1].equals("move")) touch(engine, MotionEvent.ACTION_MOVE, x, y);
				if (p[1].equals("up") || p[1].equals("tap")) touch(engine, MotionEvent.ACTION_UP, x, y);
				System.out.println("frame " + frame + ": touch " + p[1] + " at " + x + "," + y);
			}
			for (int s = 0; s < 2; s++) {
				String[] held = null;
				for (String e : sensorValues[s])
					if (e.split(":").length == 4 && Integer.parseInt(e.split(":")[0]) <= frame) held = e.split(":");
				if (held == null) continue;
				sensorEvent(s == 0 ? Sensor.TYPE_GRAVITY : Sensor.TYPE_GYROSCOPE, Float.parseFloat(held[1]), Float.parseFloat(held[2]), Float.parseFloat(held[3]));
				if (Integer.parseInt(held[0]) == frame) System.out.println("frame " + frame + ": " + (s == 0 ? "gravity " : "gyroscope ") + held[1] + "," + held[2] + "," + held[3]);
			}
			Gdx.graphics.requestRendering();
			if (frame % every == 0) {
				float[] tilt = wallpaper.getFloatValues();
				System.out.println("frame " + frame + ": camera position " + wallpaper.camera.position + " direction " + wallpaper.camera.direction
						+ (tilt == null ? "" : ", tilt " + tilt[0] + "," + tilt[1]));
			}
		}
		System.out.println("static camera preset stored: " + wallpaper.getPreferences().getInteger("static_camera_num_pos", 7));
		long idle = Long.getLong("idle", 6000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idle));
		System.out.println("toasts after " + idle + " ms: " + ShadowToast.shownToastCount()
				+ (ShadowToast.shownToastCount() > 0 ? " \"" + ShadowToast.getTextOfLatestToast() + "\"" : ""));
	}
}
