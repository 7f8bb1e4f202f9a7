/*
 * Keeps frame timing for its subclasses: render stores the frame delta less any pause offset, and
 * limitFrameRate sleeps on wall-clock milliseconds to cap the frame rate.
 */
package com.jalreno.android.livewallpapers.asteroidbelt;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;

public abstract class FrameTimedApp extends ApplicationAdapter {

	private long lastFrameTime = System.currentTimeMillis();
	private float lastResumeTime = 0, pausedTime = 0, frameDelta = 0;
	private long frameElapsedMs;

	@Override
	public void create() {
		lastResumeTime = Gdx.graphics.getDeltaTime();
	}

	public void offsetChange(float x, float y, float xStep, float yStep, int xPixelStep, int yPixelStep) {

	};

	@Override
	public  void render() {
		frameDelta = Gdx.graphics.getDeltaTime() - pausedTime;
		pausedTime = 0;
	}

	public void limitFrameRate(int targetFPS) {
		if (targetFPS > 0) {
			frameElapsedMs = System.currentTimeMillis() - lastFrameTime;
			// Uses integer division: 30 fps gives 33 ms, so a frame that took 20 ms sleeps for 13
			// ms.
			long targetMs = 1000 / targetFPS;
			if (frameElapsedMs < targetMs) {
				try {
					Thread.sleep(targetMs - frameElapsedMs);
				} catch (InterruptedException e) {
				}
			}
			lastFrameTime = System.currentTimeMillis();
		}
	}

	@Override
	public void pause() {
		lastResumeTime = Gdx.graphics.getDeltaTime();
	}

	@Override
	public void resume() {
		// The delta now minus the one saved at pause; the next render subtracts it from that
		// frame's delta once, then clears it.
		pausedTime = Gdx.graphics.getDeltaTime() -  lastResumeTime;
	}

	public void onReset() {

	}

	public float getFrameDelta() {
		return frameDelta;
	}

}
