/*
 * Drives the StaticCameraScene of a started wallpaper engine with taps and checks how its preset
 * index changes. storePreset writes the index under static_camera_num_pos before the engine
 * starts, the scene loads it from there, and it saves each new index back under the same key. tap
 * sends down/up pairs at one point and then renders a single frame, so every tap in one call
 * counts as part of the same gesture.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import android.content.Context;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jalreno.android.livewallpapers.asteroidbelt.WallpaperStart.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StaticCameraSceneTest {

	static void storePreset(int index) {
		Context app = RuntimeEnvironment.getApplication();
		// Written to the shared preferences file named after the package, which the next test
		// reads back through wallpaper().getPreferences().
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("static_camera_num_pos", index).commit();
	}

	/** Taps that many times, then draws the frame that handles them: taps within one frame are well inside the 300 ms of a double tap. */
	static void tap(Engine engine, int times) {
		for (int i = 0; i < times; i++) {
			touch(engine, MotionEvent.ACTION_DOWN, 240, 400);
			touch(engine, MotionEvent.ACTION_UP, 240, 400);
		}
		Gdx.graphics.requestRendering();
	}

	@Test
	public void doubleTapMovesTheCameraTowardsTheNextPresetAndStoresIt() {
		storePreset(3);
		putPreferences("fps=0,cameraMode=1,sensors=0");
		Engine engine = startEngine();
		renderUntilLoaded(false);
		StaticCameraScene scene = (StaticCameraScene) wallpaper().getInputProcessor();
		tap(engine, 2);
		// The stored 3 becomes 4 after a double tap.
		assertEquals(4, StaticCameraScene.presetIndex);
		assertEquals(4, wallpaper().getPreferences().getInteger("static_camera_num_pos"));
		float distance = scene.camera.position.dst(scene.targetPos);
		// Sixty frames must bring the camera at least one unit nearer its target than it was right
		// after the tap.
		for (int i = 0; i < 60; i++) Gdx.graphics.requestRendering();
		assertTrue(scene.camera.position.dst(scene.targetPos) < distance - 1);
	}

	@Test
	public void tapsMoreThan300msApartDoNotCountAndPresetsWrapFrom7To0() throws Exception {
		putPreferences("cameraMode=1");
		Engine engine = startEngine();
		tap(engine, 1);
		Thread.sleep(320);
		tap(engine, 1);
		// Two single taps 320 ms apart are not a double tap, so the index is still at 7.
		assertEquals(7, StaticCameraScene.presetIndex);
		// However long the last frame took, these two make a double tap; with the tap before, a triple, which moves nothing while the wallpaper shows.
		tap(engine, 2);
		// The double tap wraps the index from 7 to 0, and the 0 is stored.
		assertEquals(0, StaticCameraScene.presetIndex);
		assertEquals(0, wallpaper().getPreferences().getInteger("static_camera_num_pos"));
	}
}
