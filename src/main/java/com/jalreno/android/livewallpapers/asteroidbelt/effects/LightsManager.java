/*
 * Contract for the light that the post effects share. update takes only the camera, so the caller
 * binds the target before calling it.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.effects;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

/**
 * The light that the post effects read. update draws the bright source into the bound target;
 * getLightPosition gives its position in world space.
 */
public interface LightsManager {

	void update(Camera camera);

	Vector3 getLightPosition();
}
