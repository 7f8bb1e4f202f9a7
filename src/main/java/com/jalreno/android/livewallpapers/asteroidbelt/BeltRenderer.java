/*
 * Host contract; AsteroidBeltBase implements isPaused and calls onResize, setRebuilding and
 * getScale.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

public interface BeltRenderer {
	boolean isReady();
	float[] getFloatValues();
	boolean isPaused();
	void refresh();
	float getScale();
	String getName();
	void onResize(int width, int height);
	void setRebuilding(boolean val);
}
