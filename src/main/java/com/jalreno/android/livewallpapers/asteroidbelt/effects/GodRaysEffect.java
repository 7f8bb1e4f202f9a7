/*
 * Builds a light-scattering texture in two passes into the downsampled framebuffers inherited from
 * PostEffect. The first pass clears lightBuffer to black and draws each asteroid whose model
 * reports itself visible to the camera with the black occluder shader. The second pass feeds that
 * buffer's colour texture to the scatter fragment program over the full-screen quad, rendering
 * into blurBuffer, whose texture getOutputTexture returns. The scatter uniforms and the light's
 * screen position are set again on every call.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Asteroid;
import com.jalreno.android.livewallpapers.asteroidbelt.render.BoundedInstance;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Shaders;

public class GodRaysEffect extends PostEffect  {

	Vector3 lightScreenPos;
	
	int resolutionLocation;
	int exposureLocation;
	int decayLocation;
	int densityLocation;
	int weightLocation;
	int numSamplesLocation;
	int lightPosLocation;
	int firstPassLocation;
	
	public GodRaysEffect(Camera cameraData, Mesh quad) {
		super(cameraData, quad);
		lightScreenPos = new Vector3();
		
		shader = new ShaderProgram(Shaders.fullscreenQuadVertexShader, Shaders.lightScatterFragmentShader);
		// A failed compile is only logged, and the uniform lookups below still run on the program.
		if(shader.isCompiled()) {
			Gdx.app.log("God rays", "shader compiled successfully!");
		} else {
			Gdx.app.log("God rays", shader.getLog());
		}
		
		resolutionLocation = shader.getUniformLocation("u_res");
		exposureLocation = shader.getUniformLocation("exposure");
		decayLocation = shader.getUniformLocation("decay");
		densityLocation = shader.getUniformLocation("density");
		weightLocation = shader.getUniformLocation("weight");
		numSamplesLocation = shader.getUniformLocation("NUM_SAMPLES");
		lightPosLocation = shader.getUniformLocation("lightPositionOnScreen");
		firstPassLocation = shader.getUniformLocation("firstPass");
		
		blackShader = new BlackShader();
		blackShader.init();
	}

	@Override
	public Texture getOutputTexture() {
		return blurBuffer.getColorBufferTexture();
	}

	@Override
	public void renderEffect(ModelBatch modelBatch, LightsManager lightsManager,
			Asteroid... asteroids) {
		super.renderEffect(modelBatch, lightsManager, asteroids);

		Gdx.gl.glDisable(GL20.GL_BLEND);
		
		// occluders are drawn black into the light buffer
		Gdx.gl.glClearColor(0, 0, 0, 1);
		lightBuffer.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		lightsManager.update(cameraData);
		modelBatch.begin(cameraData);
		// Nothing is queued yet when this flush runs; the asteroids are queued below and drawn
		// when end is called.
		modelBatch.flush();
		
		for(int i = 0; i < asteroids.length; i++) {
			BoundedInstance model = asteroids[i].getModel();
			if(model.isVisible(cameraData)) {
				modelBatch.render(model, blackShader);
			}
		}
		
		modelBatch.end();
		
		lightBuffer.end();
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		blurBuffer.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		shader.begin();
		
		float exposureStr = 1.25f;
		float density = 0.7f;
		float decay = 0.6f;
		float weight = 0.45f;
		int numSamples = 10;
		shader.setUniformf(resolutionLocation, bufferWidth, bufferHeight);
		shader.setUniformf(exposureLocation, exposureStr );
		shader.setUniformf(decayLocation, decay);
		shader.setUniformf(densityLocation, density);
		shader.setUniformf(weightLocation, weight);
		shader.setUniformi(numSamplesLocation, numSamples);
		
		// The light position is copied first, so project() gets lightScreenPos rather than the
		// vector from lightsManager.
		lightScreenPos.set(lightsManager.getLightPosition());
		cameraData.project(lightScreenPos);
		
		// Camera.project returns window pixels for the full screen, and bufferWidth times
		// downsampleFactor is about the screen width, so this gives a position from 0 to 1. For
		// example, a 1080-pixel-wide screen gives a bufferWidth of 270, and a light at x = 540
		// maps to 540 / 270 / 4 = 0.5.
		shader.setUniformf(lightPosLocation, 
				(lightScreenPos.x) / bufferWidth / downsampleFactor, 
				(lightScreenPos.y) / bufferHeight / downsampleFactor );
		
		// The occluder image from the first pass is bound to texture unit 0 as the input of the
		// scatter pass.
		lightBuffer.getColorBufferTexture().bind(0);
		shader.setUniformi(firstPassLocation, 0);
		
		quad.render(shader, GL20.GL_TRIANGLES);
		
		shader.end();

		blurBuffer.end();
	}
}
