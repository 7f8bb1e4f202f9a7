/*
 * Camera behaviour the renderer drives: it takes input as an InputProcessor, receives its camera
 * and renderer, and is advanced once per update call.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.InputProcessor;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltRenderer;

public interface Scene  extends InputProcessor {
	public void setCamera(Camera camera);
	public void update();
	public void setListener(BeltRenderer listener);
}
