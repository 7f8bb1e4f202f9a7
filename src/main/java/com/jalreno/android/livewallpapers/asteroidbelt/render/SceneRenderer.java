package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.graphics.glutils.c;
import com.badlogic.gdx.graphics.glutils.p;
import com.badlogic.gdx.graphics.i;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.g;
import com.badlogic.gdx.math.m;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

/**
 * Draws the planet into downscaled buffers and blurs them, renders the dust disk, and produces a
 * full-resolution grain texture.
 */
public class SceneRenderer
{
	SortedBatchRenderer batchRenderer;
	com.badlogic.gdx.graphics.a.b.b particleBatch;
	BoundedInstance planet;
	a_2 camera;
	c blurBufferA;
	c blurBufferB;
	c sceneBuffer;
	m resolution;
	DiskShader blurPassA;
	DiskShader blurPassB;

	DustParticle[] dustParticles;
	private n dustTexture;
	private n shinedDustTexture;
	com.badlogic.gdx.graphics.g2d.m dustRegion;
	com.badlogic.gdx.graphics.g2d.m shinedDustRegion;
	Matrix4 tempMatrix;

	private int timeLoc;
	private int resolutionLoc;
	private p grainShader;
	int bufferWidth;
	int bufferHeight;
	int downscale = 8;
	PostProcessShaders renderState;
	float blurSize = 128;
	float time;

	public SceneRenderer(a_2 mainCamera, e_2 planetModel, PostProcessShaders shaders)
	{
		tempMatrix = new Matrix4();
		camera = mainCamera;

		// Mode 2 halves the downscale and the blur size. On a 1080x1920 screen the buffers become
		// 270x480 instead of 135x240; integer division truncates odd sizes.
		if (BeltSettings.shadowMode == 2)
		{
			downscale = 4;
			blurSize = 64;
		}

		bufferWidth = com.badlogic.gdx.g.b.b() / downscale;
		bufferHeight = com.badlogic.gdx.g.b.c() / downscale;
		blurBufferA = new c(com.badlogic.gdx.graphics.l.c.RGB565, bufferWidth, bufferHeight, true);
		blurBufferB = new c(com.badlogic.gdx.graphics.l.c.RGB565, bufferWidth, bufferHeight, true);
		sceneBuffer = new c(com.badlogic.gdx.graphics.l.c.RGB565, com.badlogic.gdx.g.b.b(), com.badlogic.gdx.g.b.c(), false);
		// Mode 2 uses DiskShader(0) for pass A. blurPassB exists only in mode 2, and renderPlanet
		// passes it straight to the batcher.
		blurPassA = new DiskShader(BeltSettings.shadowMode == 2 ? 0 : BeltSettings.shadowMode);
		blurPassA.a();
		if (BeltSettings.shadowMode == 2)
		{
			blurPassB = new DiskShader(2);
			blurPassB.a();
		}

		planet = new BoundedInstance(planetModel);
		planet.f.b();
		planet.f.d(BeltSettings.lightDirection);
		planet.f.c(2.15f,
				0.275f,
			2.15f);

		resolution = new m(com.badlogic.gdx.g.b.b(), com.badlogic.gdx.g.b.c());

		final String VERTEX_SHADER = Shaders.fullscreenQuadVertexShader;
		String FRAGMENT_SHADER = Shaders.grainFragmentShader;
		// The markers are replaced with real text: the changeable-blur marker is always removed,
		// and "#define shine" is inserted only when fog is on.
		FRAGMENT_SHADER = FRAGMENT_SHADER.replace("#define_changeableBlur", "");
		FRAGMENT_SHADER = FRAGMENT_SHADER.replace("#define_shine", (BeltSettings.enableFog ? "#define shine" : ""));
		grainShader = new p(VERTEX_SHADER, FRAGMENT_SHADER);
		// Unlike the asteroid shaders, a failed compile here is only logged, and the uniform
		// lookups below still run.
		if (grainShader.c())
		{
			com.badlogic.gdx.g.a.a("shaderGrain", "shader compiled successfully!");
		}
		else
		{
			com.badlogic.gdx.g.a.a("shaderGrain", grainShader.b());
		}

		timeLoc = grainShader.c("u_time");
		resolutionLoc = grainShader.c("u_res");

		renderState = shaders;

		batchRenderer = new SortedBatchRenderer(camera);
		particleBatch = new com.badlogic.gdx.graphics.a.b.b(batchRenderer);

		dustTexture = new n(com.badlogic.gdx.g.e.b("textures/dustParticle.png"));
		shinedDustTexture = new n(com.badlogic.gdx.g.e.b("textures/shinedDustParticle.png"));
		dustRegion = new com.badlogic.gdx.graphics.g2d.m(dustTexture);
		shinedDustRegion = new com.badlogic.gdx.graphics.g2d.m(shinedDustTexture);

		dustParticles = new DustParticle[BeltSettings.diskParticles];
		for (int i = 0; i < dustParticles.length; i++)
		{
			dustParticles[i] = new DustParticle(dustRegion);
		}
	}

	public void renderParticles()
	{
		for (int i = 0; i < dustParticles.length; i++)
		{
			dustParticles[i].render(particleBatch);
		}
		particleBatch.a();
	}

	public void renderPlanet(f_2 batcher)
	{
		// planet.f is saved and restored around this draw, so the constructor's transform survives
		// the change made for it.
		tempMatrix.a(planet.f);
		planet.f.c(1, 0.1f, 1);
		batcher.a(planet, blurPassB);
		batcher.a();
		planet.f.a(tempMatrix);
	}

	public void setCamera(a_2 mainCamera)
	{
		camera = mainCamera;
		batchRenderer.a(mainCamera);
	}

	// Draws animated grain into the scene buffer
	public void applyGrain(i rect)
	{
		// Time advances per call, not per elapsed second, so the grain speed follows the frame
		// rate.
		time += 0.1f;

		sceneBuffer.f();
		com.badlogic.gdx.g.g.glClear(16640); // color and depth buffers
		grainShader.e();
		grainShader.a(resolutionLoc, resolution);
		grainShader.a(timeLoc, time);
		rect.a(grainShader, 4);
		grainShader.f();
		sceneBuffer.h();
	}

	// Renders the planet into a low-res buffer, then blurs it horizontally and vertically
	public void renderScene(i rect, f_2 batcher, a_2 camera)
	{
		// Ping-pong: the planet goes into A, a horizontal blur writes A into B, then a vertical
		// blur writes B back into A. getBlurTexture therefore returns A.
		blurBufferA.f();
		com.badlogic.gdx.g.g.glClear(16640);
		batcher.a(camera);
		batcher.a(planet, blurPassA);
		batcher.b();
		blurBufferA.h();
		blurBufferB.f();
		com.badlogic.gdx.g.g.glClear(16640);
		renderState.hBlurProgram.e();
		renderState.hBlurProgram.a(renderState.hBlurResLocation, bufferWidth, bufferHeight);
		renderState.hBlurProgram.a(renderState.hBlurSizeLocation, blurSize);
		((n)blurBufferA.a()).a(0);
		renderState.hBlurProgram.a(renderState.hBlurTextureLocation, 0);
		rect.a(renderState.hBlurProgram, 4);
		renderState.hBlurProgram.f();
		blurBufferB.h();
		blurBufferA.f();
		com.badlogic.gdx.g.g.glClear(16640);
		renderState.vBlurProgram.e();
		renderState.vBlurProgram.a(renderState.vBlurResLocation, bufferWidth, bufferHeight);
		renderState.vBlurProgram.a(renderState.vBlurSizeLocation, blurSize);
		((n)blurBufferB.a()).a(0);
		renderState.vBlurProgram.a(renderState.vBlurTextureLocation, 0);
		rect.a(renderState.vBlurProgram, 4);
		renderState.vBlurProgram.f();
		blurBufferA.h();
	}

	public n getBlurTexture()
	{
		return (n)blurBufferA.a();
	}

	public n getSceneTexture()
	{
		return (n)sceneBuffer.a();
	}

	public void dispose()
	{
		// Each resource is nulled after disposal so a second call skips it.
		if (batchRenderer != null)
		{
			batchRenderer.d();
			batchRenderer = null;
		}
		if (particleBatch != null)
		{
			particleBatch.d();
			particleBatch = null;
		}
		if (blurBufferA != null)
		{
			blurBufferA.d();
			blurBufferA = null;
		}
		if (blurBufferB != null)
		{
			blurBufferB.d();
			blurBufferB = null;
		}
		if (sceneBuffer != null)
		{
			sceneBuffer.d();
			sceneBuffer = null;
		}
		if (dustTexture != null)
		{
			dustTexture.d();
			dustTexture = null;
		}
		if (shinedDustTexture != null)
		{
			shinedDustTexture.d();
			shinedDustTexture = null;
		}
		if (blurPassA != null)
		{
			blurPassA.d();
			blurPassA = null;
		}
		if (blurPassB != null)
		{
			blurPassB.d();
			blurPassB = null;
		}
		if (grainShader != null)
		{
			grainShader.d();
			grainShader = null;
		}
	}

	/**
	 * One dust sprite orbiting on the same 215 radius and with the same angle step as the
	 * asteroids, so both move in step.
	 */
	private class DustParticle
	{
		com.badlogic.gdx.graphics.a.b.a_2 sprite;
		float orbitAngle;
		float posX;
		float posZ;
		float scale = 1;
		float size;
		com.badlogic.gdx.math.n offset;
		com.badlogic.gdx.math.a.a_2 bounds;
		com.badlogic.gdx.math.n boundsCenter;

		public DustParticle(com.badlogic.gdx.graphics.g2d.m region)
		{
			orbitAngle = g.a(0.0f, 360.0f);
			size = g.a(0.05f, 0.25f);
			sprite = com.badlogic.gdx.graphics.a.b.a_2.a(size, size, region, 1, 1);
			sprite.a(0.4f, 0.4f, 0.4f, 1);
			offset = new com.badlogic.gdx.math.n(g.a(-40.0f, 40.0f),
				g.a(-8.0f, 8.0f),
				g.a(-40.0f, 40.0f));
			bounds = new com.badlogic.gdx.math.a.a_2();
			boundsCenter = new com.badlogic.gdx.math.n();
		}

		private void updateBounds()
		{
			// The box spans from the sprite position to position plus size on every axis.
			boundsCenter.a(sprite.a().a + size, sprite.a().b + size, sprite.a().c + size);
			bounds.a(sprite.a(), boundsCenter);
		}

		public void render(com.badlogic.gdx.graphics.a.b.b batcher)
		{
			orbitAngle += (BeltSettings.cameraDistance) * (BeltSettings.enableAnimation?com.badlogic.gdx.g.b.f():0.01f);
			if (orbitAngle > 360)
			{
				orbitAngle = 0;
			}
			if (orbitAngle < 0)
			{
				orbitAngle = 360;
			}

			double rad = orbitAngle * 0.017453292f;
			posX = (float)(Math.sin(rad) * 215.0 + offset.a + BeltSettings.lightDirection.a);
			posZ = (float)(Math.cos(rad) * 215.0 + offset.c + BeltSettings.lightDirection.c);
			sprite.a(posX, offset.b, posZ);

			updateBounds();
			if (camera.l.a(bounds))
			{
				float dist = sprite.a().d(camera.a);

				// Dust beyond 275, the asteroid far threshold, is not drawn.
				if (dist > 275)
				{
					return;
				}

				float curSize = size;

				// particles near the camera shrink
				if (dist < 40)
				{
					// Example: at dist 20 with size 0.2, curSize is 20*0.025*0.2 = 0.1, half size.
					// At 40 the factor is 1, so there is no jump, and 0.01 is the floor.
					curSize = dist * 0.025f * size;
					if (curSize < 0.01f)
					{
						curSize = 0.01f;
					}
				}

				sprite.a(camera.b, camera.c);
				if (BeltSettings.enableFog)
				{
					// The region is set in both branches so a particle that shone last frame
					// switches back to plain dust.
					if (g.e(0.0075f))
					{
						sprite.a(BeltSettings.diskColor.J, BeltSettings.diskColor.L, BeltSettings.diskColor.L, scale);
						sprite.a(curSize * 7);
						// Shining sprites are drawn 7 wide by 5 tall relative to curSize.
						sprite.b(curSize * 5);
						sprite.a(shinedDustRegion);
					}
					else
					{
						sprite.a(BeltSettings.diskColor.J * 0.25f, BeltSettings.diskColor.L * 0.25f, BeltSettings.diskColor.L * 0.25f, scale);
						sprite.a(curSize);
						sprite.b(curSize);
						sprite.a(dustRegion);
					}
				}
				else
				{
					sprite.a(BeltSettings.diskColor.J * 0.25f, BeltSettings.diskColor.L * 0.25f, BeltSettings.diskColor.L * 0.25f, scale);
					sprite.a(curSize);
					sprite.b(curSize);
				}
				batcher.a(sprite);
			}
		}
	}
}
