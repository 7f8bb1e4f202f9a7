/*
 * Starts the wallpaper engine in camera mode 2 and checks that CameraTourScene's camera comes back
 * to where it started once the whole tour has run, and then starts over rather than stopping.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import com.badlogic.gdx.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalreno.android.livewallpapers.asteroidbelt.WallpaperStart.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CameraTourSceneTest {

	@Test
	public void tourRepeatsAfterItsLastStep() {
		putPreferences("cameraMode=2");
		startEngine();
		CameraTourScene tour = (CameraTourScene) wallpaper().getInputProcessor();
		Vector3 start = tour.tourCamera.position.cpy();
		// The steps last (11 x 30 + 60) x 0.75 = 292.5 tween units, and each update advances 0.05.
		for (int i = 0; i < 5850; i++) tour.update();
		assertTrue(tour.tourCamera.position.epsilonEquals(start, 1));
		// Twenty more updates, one tween unit at 0.05 each, must move the camera more than 0.1
		// from the start; a tour that stopped at its end would fail here.
		for (int i = 0; i < 20; i++) tour.update();
		assertFalse(tour.tourCamera.position.epsilonEquals(start, 0.1f));
	}
}
