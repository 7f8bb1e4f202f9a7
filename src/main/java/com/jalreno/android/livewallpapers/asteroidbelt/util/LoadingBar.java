/*
 * Draws a progress bar whose fill eases toward the value given to setProgress. Each frame the
 * caller calls update with the frame time, then render inside an open SpriteBatch. Position and
 * size are in the batch's coordinates. The bar owns its one-pixel texture, which dispose frees.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A flat progress bar: the track at full width and the fill over it. Both are one white pixel
 * stretched and tinted through the batch colour, so render must run between begin and end.
 */
public class LoadingBar {
	private int width, height;
	private float x, y;
	/**
	 * progress is the target and shownProgress is what render draws, lagging behind it; both start
	 * at 0.
	 */
	private float progress, shownProgress;
	private Color trackColor, fillColor;
	/**
	 * Holds the batch's colour so render can restore the caller's tint afterwards.
	 */
	private Color batchColor = new Color();
	private Texture pixel;

	public LoadingBar(int width, int height, Color trackColor, Color fillColor) {
		this.width = width;
		this.height = height;
		this.trackColor = trackColor;
		this.fillColor = fillColor;

		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		pixel = new Texture(pixmap);
		// The texture has already uploaded the pixel, so the pixmap can be freed at once.
		pixmap.dispose();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Takes 0 to 1. The fill moves there gradually through update.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
	}

	/**
	 * Closes a tenth of the gap to the set progress per 1/60 s.
	 */
	public void update(float delta) {
		// The factor is capped at 1. Any delta over 1/6 s snaps straight to the target instead of
		// overshooting; a delta of 0.5 gives 3, capped to 1.
		shownProgress += (progress - shownProgress) * Math.min(1f, delta * 6f);
	}

	public void render(SpriteBatch batch, float alpha) {
		batchColor.set(batch.getColor());
		// alpha multiplies each colour's own alpha, so alpha 0.5 draws an opaque track half
		// transparent.
		batch.setColor(trackColor.r, trackColor.g, trackColor.b, trackColor.a * alpha);
		batch.draw(pixel, x, y, width, height);
		batch.setColor(fillColor.r, fillColor.g, fillColor.b, fillColor.a * alpha);
		// shownProgress is not clamped here, so keeping it within 0 to 1 is up to the caller.
		batch.draw(pixel, x, y, width * shownProgress, height);
		batch.setColor(batchColor);
	}

	public void dispose() {
		pixel.dispose();
	}
}
