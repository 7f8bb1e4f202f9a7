package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.k;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltRenderer;

/**
 * Both implementations call the listener without a null check in their input handling, so call
 * setListener before input arrives.
 */
public interface Scene  extends k {
	public void setCamera(a_2 camera);
	public void update();
	public void setListener(BeltRenderer listener);
}
