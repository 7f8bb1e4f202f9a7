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

/**
 * First pass: visible asteroids are drawn black into lightBuffer. Second pass: the ray shader
 * reads lightBuffer and writes blurBuffer, which is the output.
 */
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
	
	public GodRaysEffect(Camera cameraData, Mesh camera) {
		super(cameraData, camera);
		lightScreenPos = new Vector3();
		
		shader = new ShaderProgram(Shaders.godRaysVertexShader, Shaders.godRaysFragmentShader);
		// A compile failure is only logged here, unlike in BlackShader, which throws.
		if(shader.c()) {
			Gdx.a.a("God rays", "shader compiled successfully!");
		} else {
			Gdx.a.a("God rays", shader.b());
		}
		
		resolutionLocation = shader.c("u_res");
		exposureLocation = shader.c("exposure");
		decayLocation = shader.c("decay");
		densityLocation = shader.c("density");
		weightLocation = shader.c("weight");
		numSamplesLocation = shader.c("NUM_SAMPLES");
		lightPosLocation = shader.c("lightPositionOnScreen");
		firstPassLocation = shader.c("firstPass");
		
		blackShader = new BlackShader();
		blackShader.a();
	}

	@Override
	public Texture getOutputTexture() {
		return blurBuffer.a();
	}

	@Override
	public void renderEffect(ModelBatch modelBatch, LightsManager lightsManager,
			Asteroid... asteroids) {
		super.renderEffect(modelBatch, lightsManager, asteroids);

		// Blend is off for both passes so the black occluders overwrite the clear.
		Gdx.g.glDisable(GL20.GL_BLEND);
		
		// occluders are drawn black into the light buffer
		Gdx.g.glClearColor(0, 0, 0, 1);
		lightBuffer.f();
		Gdx.g.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		lightsManager.update(cameraData);
		modelBatch.a(cameraData);
		modelBatch.a();
		
		// With no asteroids, or none visible, lightBuffer stays cleared black.
		for(int i = 0; i < asteroids.length; i++) {
			BoundedInstance model = asteroids[i].getModel();
			if(model.isVisible(cameraData)) {
				modelBatch.a(model, blackShader);
			}
		}
		
		modelBatch.b();
		
		lightBuffer.h();
		
		Gdx.g.glClearColor(0, 0, 0, 1);
		blurBuffer.f();
		Gdx.g.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		shader.e();
		
		// Tuning constants are sent every frame. numSamples is an integer uniform.
		float exposureStr = 1.25f;
		float density = 0.7f;
		float decay = 0.6f;
		float weight = 0.45f;
		int numSamples = 10;
		shader.a(resolutionLocation, bufferWidth, bufferHeight);
		shader.a(exposureLocation, exposureStr );
		shader.a(decayLocation, decay);
		shader.a(densityLocation, density);
		shader.a(weightLocation, weight);
		shader.a(numSamplesLocation, numSamples);
		
		// The light position is copied first, so cameraData.b gets lightScreenPos rather than the
		// vector from lightsManager.
		lightScreenPos.a(lightsManager.getLightPosition());
		cameraData.b(lightScreenPos);
		
		shader.a(lightPosLocation, 
				(lightScreenPos.a) / bufferWidth / downsampleFactor, 
				(lightScreenPos.b) / bufferHeight / downsampleFactor );
		
		lightBuffer.a().a(0);
		shader.a(firstPassLocation, 0);
		
		camera.a(shader, 4);
		
		shader.f();

		blurBuffer.h();
	}
}
