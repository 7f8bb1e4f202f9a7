/*
 * Base class for scenes that draw into an offscreen framebuffer whose colour texture getTexture
 * exposes. render clears that buffer to black and calls the subclass's renderScene inside it.
 * Camera smoothing lives in static fields shared by every scene: updateSpeed advances it one step
 * per call and returns the motion value, and setCamera reseeds it.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.jalreno.android.livewallpapers.asteroidbelt.render.PostProcessShaders;

public abstract class SceneBase {
	
	protected int screenWidth, screenHeight;
	/**
	 * These are static, so every scene and every updateSpeed call share one smoothing state.
	 */
	protected static Vector3 lookVector = new Vector3();
	protected static Vector3 upVector = new Vector3();
	protected static Vector3 targetPosition = new Vector3();
	protected static Vector3 smoothedPosition = new Vector3();
	protected static Vector3 velocity = new Vector3();
	protected static float speed;
	
	protected int sampleCount = 1;
	
	protected float blurRadius = 512;
	
	protected FrameBuffer sceneBuffer, blurBuffer;
	protected Camera cameraData;
	protected Mesh quad;
	protected PostProcessShaders renderer;
	
	protected Vector2 tiltVector, scratchVector;
	protected Quaternion rotation;
	protected DecalBatch batch;

	protected Texture shineTexture;

	public static float updateSpeed(Camera cameraData) {
		targetPosition.set(cameraData.position);
		upVector.set(cameraData.up);

		float smoothing = 0.1f;
		// Each call moves the smoothed position a tenth of the remaining distance toward the
		// camera: starting from 0 with a target of 10, x becomes 1, then 1.9, then 2.71.
		float dx = (targetPosition.x - smoothedPosition.x) * smoothing;
		float dy = (targetPosition.y - smoothedPosition.y) * smoothing;
		float dz = (targetPosition.z - smoothedPosition.z) * smoothing;
		smoothedPosition.x += dx;
		smoothedPosition.y += dy;
		smoothedPosition.z += dz;

		// Dividing by smoothing recovers the full gap before this step, so in the example above
		// the first velocity x is 10. While the camera stays still, it shrinks by a factor of 0.9
		// each frame.
		velocity.set(dx / smoothing, dy / smoothing, dz / smoothing);
		
		// The mean absolute component is capped at 5 for getSpeed and at 1 for the return value;
		// it is zero when the smoothed position already equals the target.
		float speedValue = (Math.abs(velocity.x) + Math.abs(velocity.y) + Math.abs(velocity.z)) / 3.f;
		float velocityMax = 5f;
		speed = speedValue > velocityMax ? velocityMax : speedValue;
		
		//points value
		return speedValue > 1.f ? 1 : speedValue;
	}
	
	public static float getSpeed() {
		return speed;
	}
	
	public Texture getTexture() {
		return sceneBuffer.getColorBufferTexture();
	}

	public void setCamera(Camera cameraData) {
		this.cameraData = cameraData;
		// Setting both positions to the camera position makes the next updateSpeed report zero
		// velocity, unless the camera moves first.
		lookVector = new Vector3(cameraData.direction);
		upVector = new Vector3(cameraData.up);
		targetPosition = new Vector3(cameraData.position);
		smoothedPosition = new Vector3(cameraData.position);
	}
	
	abstract void renderScene();
	
	/**
	 * The clear colour is set before sceneBuffer.begin(), and the clear runs after it, so each frame
	 * starts from opaque black before renderScene draws.
	 */
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		
		sceneBuffer.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		renderScene();
		
		//end of scene render
		sceneBuffer.end();
	}
	
	public void dispose() {
		if(sceneBuffer != null) {
			sceneBuffer.dispose();
			sceneBuffer = null;
		}
		if(blurBuffer != null) {
			blurBuffer.dispose();
			blurBuffer = null;
		}
		if(batch != null) {
			batch.dispose();
			batch = null;
		}
		if(shineTexture != null) {
			shineTexture.dispose();
			shineTexture = null;
		}
	}
}
