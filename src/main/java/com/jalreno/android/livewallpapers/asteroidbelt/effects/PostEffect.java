/*
 * Base class for screen effects that render into offscreen framebuffers a quarter of the screen
 * size on each axis. The constructor sizes and allocates three colour-plus-depth buffers.
 * Subclasses supply the shader programs, draw into the buffers in renderEffect and expose their
 * result through getOutputTexture, and dispose frees the buffers and shaders.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Asteroid;

public abstract class PostEffect {

	int bufferWidth, bufferHeight;
	int downsampleFactor = 4;
	ShaderProgram shader;

	BlackShader blackShader;
	
	FrameBuffer lightBuffer, blurBuffer, maskBuffer;

	Camera cameraData;
	Mesh quad;

	public PostEffect(Camera cameraData, Mesh quad) {
		
		this.cameraData = cameraData;
		this.quad = quad;
		
		// Integer division drops any remainder: a 1080 by 1920 screen gives 270 by 480 buffers,
		// and a width of 1082 would also give 270.
		bufferWidth = Gdx.graphics.getWidth() / downsampleFactor;
		bufferHeight = Gdx.graphics.getHeight() / downsampleFactor;
		
		//buffers

		lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, true);
		
		blurBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, true);
		
		maskBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, true);
		
	}

	abstract public Texture getOutputTexture();

	/**
	 * Does nothing here; subclasses override it and call it first.
	 */
	public void renderEffect(ModelBatch modelBatch, LightsManager lightsManager,
			Asteroid... asteroids) {
		
	}

	public void setCamera(Camera cameraData) {
		this.cameraData = cameraData;
	}
	
	public void dispose() {
		// Each resource is released once and its field set to null, so calling dispose again does
		// nothing.
		if(lightBuffer != null) {
			lightBuffer.dispose();
			lightBuffer = null;
		}
		if(blurBuffer != null) {
			blurBuffer.dispose();
			blurBuffer = null;
		}
		if(maskBuffer != null) {
			maskBuffer.dispose();
			maskBuffer = null;
		}
		if(shader != null) {
			shader.dispose();
			shader =  null;
		}
		if(blackShader != null) {
			blackShader.dispose();
			blackShader =  null;
		}
	}
}
