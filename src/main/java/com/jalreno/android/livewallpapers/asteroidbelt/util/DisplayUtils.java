/*
 * Reads the surface size from the graphics backend on every call, so a square surface counts as
 * landscape.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.util;

import com.badlogic.gdx.Gdx;

public class DisplayUtils {

	/**
	 * True when the surface is taller than it is wide, the same test StaticCameraScene makes.
	 */
	public static boolean isPortrait() {
		return Gdx.graphics.getHeight() > Gdx.graphics.getWidth();
	}
}
