/*
 * Renders the asteroid belt live wallpaper through its wallpaper engine and checks what
 * preferences, surface changes, touches, sensors and visibility do to the scene. The statically
 * imported WallpaperStart helpers write preferences, start the engine and render until assets are
 * loaded. They also give access to the wallpaper, its sensors and its fade. Most tests load the
 * scene with fps=0, then call onSurfaceChanged to make the wallpaper apply new preferences or a
 * new size.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import android.hardware.Sensor;
import android.os.Looper;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.jalreno.android.livewallpapers.asteroidbelt.cameras.OrbitalCamera;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Asteroid;
import com.jalreno.android.livewallpapers.asteroidbelt.shadow.DistanceComparator;
import com.jalreno.android.sensors.BaseSensorListener;
import com.jalreno.android.sensors.GyroscopeSensor;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.jalreno.android.livewallpapers.asteroidbelt.WallpaperStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsteroidBeltWallpaperTest {

	/**
	 * Preferences are written before the engine starts, so the first load uses them.
	 */
	static Engine loadedScene(String preferences) {
		putPreferences(preferences);
		Engine engine = startEngine();
		renderUntilLoaded(false);
		return engine;
	}

	/**
	 * A snapshot of the renderers and the input processor, compared by identity. Switched-off
	 * effects show up as null entries.
	 */
	static Object[] renderers(AsteroidBeltWallpaper wallpaper) {
		return new Object[] {wallpaper.starRenderer, wallpaper.diskRenderer, wallpaper.shadowRenderer, wallpaper.asteroidRenderer, wallpaper.sunRenderer, wallpaper.getInputProcessor()};
	}

	@Test
	public void serviceDrawsTheLoadedSceneAndADragMovesTheCamera() {
		Engine engine = loadedScene("fps=0");
		AsteroidBeltWallpaper wallpaper = wallpaper();
		assertNotNull(wallpaper.skybox);
		assertNotNull(wallpaper.diskRenderer);
		Vector3 before = wallpaper.camera.position.cpy();
		// A drag of 100 px to the right, with a frame rendered after each event, must move the
		// camera.
		touch(engine, MotionEvent.ACTION_DOWN, 100, 400);
		Gdx.graphics.requestRendering();
		touch(engine, MotionEvent.ACTION_MOVE, 200, 400);
		Gdx.graphics.requestRendering();
		touch(engine, MotionEvent.ACTION_UP, 200, 400);
		Gdx.graphics.requestRendering();
		Vector3 dragged = wallpaper.camera.position.cpy();
		assertFalse(dragged.epsilonEquals(before, 1));
		// One more frame after release still moves the camera, by more than 0.01.
		Gdx.graphics.requestRendering();
		assertFalse(wallpaper.camera.position.epsilonEquals(dragged, 0.01f));
	}

	@Test
	public void preferencesSetTheFrameCapSkyboxTintAndDisk() {
		Engine engine = loadedScene("fps=0,background=4,backgroundColor=0");
		AsteroidBeltWallpaper wallpaper = wallpaper();
		long start = System.nanoTime();
		// Even a 60 fps cap would hold these 60 frames for over 900 ms.
		for (int i = 0; i < 60; i++) wallpaper.limitFrameRate(BeltSettings.targetFps);
		// fps=0 lifts the cap, so 60 calls must take under 450 ms.
		assertTrue(System.nanoTime() - start < 450000000L);
		assertTrue(wallpaper.assets.isLoaded("skybox/eagle/front.jpg"));
		// background=4 loads the eagle skybox, and backgroundColor=0 leaves the tint white.
		assertEquals(Color.WHITE, BeltSettings.skyboxTint);

		Object disk = wallpaper.diskRenderer;
		putPreferences("background=7,backgroundColor=0xff336699,dustRenderMode=1");
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 480, 800);
		renderUntilLoaded(false);
		assertTrue(wallpaper.assets.isLoaded("skybox/interstellar_space/front.jpg"));
		// 0xff336699 is read as ARGB, while libgdx Color takes RGBA, hence 0x336699ff.
		assertEquals(new Color(0x336699ff), BeltSettings.skyboxTint);
		// Changing dustRenderMode replaces the disk renderer.
		assertNotSame(disk, wallpaper.diskRenderer);
	}

	@Test
	public void orientationChangeRebuildsTheRenderersAndASameOrientationResizeKeepsThem() {
		Engine engine = loadedScene("fps=0,godRays=true");
		AsteroidBeltWallpaper wallpaper = wallpaper();
		Object[] renderers = renderers(wallpaper);

		// 400 by 700 keeps the portrait orientation. Every renderer stays the same object, and the
		// camera stays 270 units from the origin.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 400, 700);
		renderUntilLoaded(false);
		assertArrayEquals(renderers, renderers(wallpaper));
		assertEquals(270, wallpaper.camera.position.len(), 0.01f);
		int textures = Texture.getNumManagedTextures();
		// A repeated resize to the same size creates no new textures.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 400, 700);
		assertEquals(textures, Texture.getNumManagedTextures());

		// Turning to landscape replaces every renderer and the input processor.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 800, 480);
		renderUntilLoaded(false);
		Object[] rebuilt = renderers(wallpaper);
		for (int i = 0; i < renderers.length; i++) assertNotSame(renderers[i], rebuilt[i]);
	}

	@Test
	public void effectsSwitchedOffLeaveTheirRenderersOut() {
		loadedScene("fps=0,godRays=false,dust=false,shadows=false,hyperSpeedMode=false");
		AsteroidBeltWallpaper wallpaper = wallpaper();
		assertNull(wallpaper.starRenderer);
		assertNull(wallpaper.diskRenderer);
		assertNull(wallpaper.shadowRenderer);
		assertNull(wallpaper.asteroidRenderer);
		// A frame must still render while those renderers are null.
		Gdx.graphics.requestRendering();
	}

	@Test
	public void pausingTheEngineResetsTheFadeAndStopsTheSensor() throws Exception {
		Engine engine = loadedScene("fps=0,sensors=1");
		AsteroidBeltWallpaper wallpaper = wallpaper();
		Gdx.graphics.requestRendering();
		// After one frame the fade has begun (below 1), and one sensor listener is registered.
		assertTrue(fade(wallpaper) < 1);
		assertEquals(1, sensors().getListeners().size());
		// Hiding the engine puts the fade back at 1 and unregisters the sensor.
		engine.onVisibilityChanged(false);
		assertEquals(1, fade(wallpaper), 0);
		assertTrue(sensors().getListeners().isEmpty());
	}

	@Test
	public void sensorValuesReachGetFloatValuesAndTheSensorSwitchesAtResize() {
		putPreferences("sensors=1");
		Engine engine = startEngine();
		AsteroidBeltWallpaper wallpaper = wallpaper();
		sensorEvent(Sensor.TYPE_GRAVITY, 0, 0, 9.8f);
		// Gravity straight along z means no tilt, {0, 0}.
		assertArrayEquals(new float[] {0, 0}, wallpaper.getFloatValues(), 0.001f);
		sensorEvent(Sensor.TYPE_GRAVITY, 0, 3, 9.3f);
		float[] values = ((BaseSensorListener) sensors().getListeners().get(0)).getValues();
		assertTrue(values[1] > 1);
		// The second value is the listener's y value scaled by 1.25, and the first stays 0.
		assertArrayEquals(new float[] {0, values[1] * 1.25f}, wallpaper.getFloatValues(), 0.001f);

		putPreferences("sensors=2");
		// The sensor choice is read again on resize, and sensors=2 swaps in the gyroscope.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 480, 800);
		assertEquals(1, sensors().getListeners().size());
		assertTrue(sensors().getListeners().get(0) instanceof GyroscopeSensor);
		sensorEvent(Sensor.TYPE_GYROSCOPE, 0.5f, 0.2f, 0);
		// Gyroscope x and y come back swapped: 0.5 and 0.2 become 0.2 and 0.5.
		assertArrayEquals(new float[] {0.2f, 0.5f}, wallpaper.getFloatValues(), 0);

		putPreferences("sensors=0");
		// sensors=0 removes the listener, and getFloatValues then returns null.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 480, 800);
		assertTrue(sensors().getListeners().isEmpty());
		assertNull(wallpaper.getFloatValues());
	}

	@Test
	public void hintShowsOnlyInOrbitalModeBeforeSettingsWereOpened() {
		putPreferences("cameraMode=1");
		Engine engine = startEngine();
		// cameraMode=1 shows no hint, even after six seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, ShadowToast.shownToastCount());

		putPreferences("cameraMode=0");
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 480, 800);
		assertTrue(wallpaper().getInputProcessor() instanceof OrbitalCamera);
		// In orbital mode the hint waits about 5 seconds. None has shown at 4.9 s, two toasts have
		// shown by 5.1 s, and the last one is the orbit hint.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Drag across the screen to orbit the camera round the belt.", ShadowToast.getTextOfLatestToast());

		// Once the first-run flag is cleared, a resize shows no further hints.
		WallpaperSettings.FirstRunPrefs.setRunningForTheFirstTime(RuntimeEnvironment.getApplication(), false);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 480, 800);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void shadowSortPutsTheFartherOfTwoCloseRenderablesFirst() {
		Renderable near = new Renderable(), far = new Renderable();
		near.worldTransform.setToTranslation(1, 0, 0);
		far.worldTransform.setToTranslation(1.2f, 0, 0);
		Array<Renderable> renderables = Array.with(near, far);
		// The two renderables are close together, and the one at 1.2 on x sorts first.
		new DistanceComparator().sort(new PerspectiveCamera(), renderables);
		assertSame(far, renderables.first());
	}

	@Test
	public void asteroidsCircleTheBeltCenter() throws Exception {
		// beltCenter is static and shared, so the finally block puts it back to zero for the other
		// tests.
		BeltSettings.beltCenter.set(0, 30, 0);
		try {
			loadedScene("fps=0");
			// Every asteroid must sit within 7 units of the moved centre's height of 30.
			for (Asteroid asteroid : wallpaper().sunRenderer.getAsteroids())
				assertEquals(30, asteroid.getTransform().getTranslation(new Vector3()).y, 7);
		} finally {
			BeltSettings.beltCenter.setZero();
		}
	}

	@Test
	public void disposeReleasesTheScene() {
		loadedScene("fps=0,godRays=true,showFPS=true");
		AsteroidBeltWallpaper wallpaper = wallpaper();
		AssetManager assets = wallpaper.assets;
		// dispose must unload every asset and free all managed shaders and textures.
		wallpaper.dispose();
		assertEquals(0, assets.getLoadedAssets());
		assertEquals(0, ShaderProgram.getNumManagedShaderPrograms());
		assertEquals(0, Texture.getNumManagedTextures());
	}
}
