/*
 * Draws the scene elements around the belt. These are a flattened planet at the belt center, a
 * blurred low-resolution copy of it, an animated grain layer, and orbiting dust shown as
 * camera-facing decals. renderScene draws the planet into blurBufferA, blurs it horizontally into
 * blurBufferB, then vertically back into blurBufferA, whose texture getBlurTexture returns.
 * applyGrain fills sceneBuffer for getSceneTexture. Dust particles use the same orbit formula as
 * asteroids and read this renderer's camera for culling, so setCamera must be called whenever the
 * camera changes.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

public class SceneRenderer
{
	com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy batchRenderer;
	com.badlogic.gdx.graphics.g3d.decals.DecalBatch particleBatch;
	BoundedInstance planet;
	Camera camera;
	FrameBuffer blurBufferA;
	FrameBuffer blurBufferB;
	FrameBuffer sceneBuffer;
	Vector2 resolution;
	DiskShader blurPassA;
	DiskShader blurPassB;

	DustParticle[] dustParticles;
	private Texture dustTexture;
	private Texture shinedDustTexture;
	com.badlogic.gdx.graphics.g2d.TextureRegion dustRegion;
	com.badlogic.gdx.graphics.g2d.TextureRegion shinedDustRegion;
	Matrix4 tempMatrix;

	private int timeLoc;
	private int resolutionLoc;
	private ShaderProgram grainShader;
	int bufferWidth;
	int bufferHeight;
	/**
	 * The blur buffers are the screen size divided by downscale; shadowMode 2 lowers this to 4 and
	 * halves blurSize to 64.
	 */
	int downscale = 8;
	PostProcessShaders renderState;
	float blurSize = 128;
	/**
	 * Advances by 0.1 per applyGrain call, regardless of frame time.
	 */
	float time;

	public SceneRenderer(Camera mainCamera, Model planetModel, PostProcessShaders shaders)
	{
		tempMatrix = new Matrix4();
		camera = mainCamera;

		if (BeltSettings.shadowMode == 2)
		{
			downscale = 4;
			blurSize = 64;
		}

		// Integer division truncates. For example, a 1080 by 1920 screen gives 135 by 240 at
		// downscale 8, or 270 by 480 at downscale 4.
		bufferWidth = com.badlogic.gdx.Gdx.graphics.getWidth() / downscale;
		bufferHeight = com.badlogic.gdx.Gdx.graphics.getHeight() / downscale;
		// The blur buffers have depth attachments because the planet model is drawn into
		// blurBufferA. The full-size scene buffer only receives the grain quad and has no depth
		// attachment.
		blurBufferA = new FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGB565, bufferWidth, bufferHeight, true);
		blurBufferB = new FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGB565, bufferWidth, bufferHeight, true);
		sceneBuffer = new FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGB565, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight(), false);
		// In shadowMode 2 the first pass uses mode 0, and a second DiskShader in mode 2 is built
		// for renderPlanet. In any other mode blurPassB stays null.
		blurPassA = new DiskShader(BeltSettings.shadowMode == 2 ? 0 : BeltSettings.shadowMode);
		blurPassA.init();
		if (BeltSettings.shadowMode == 2)
		{
			blurPassB = new DiskShader(2);
			blurPassB.init();
		}

		planet = new BoundedInstance(planetModel);
		planet.transform.idt();
		planet.transform.translate(BeltSettings.beltCenter);
		// Flattens the planet to 0.275 of its height and widens it 2.15 times, centered on
		// beltCenter.
		planet.transform.scale(2.15f,
				0.275f,
			2.15f);

		resolution = new Vector2(com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());

		final String VERTEX_SHADER = Shaders.fullscreenQuadVertexShader;
		String FRAGMENT_SHADER = Shaders.grainFragmentShader;
		// The placeholders are replaced as text. The blur one is always removed, and the shine one
		// becomes a real #define only when fog is enabled.
		FRAGMENT_SHADER = FRAGMENT_SHADER.replace("#define_changeableBlur", "");
		FRAGMENT_SHADER = FRAGMENT_SHADER.replace("#define_shine", (BeltSettings.enableFog ? "#define shine" : ""));
		grainShader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		// Unlike the asteroid shaders, a compile failure here is only logged, so construction
		// continues.
		if (grainShader.isCompiled())
		{
			com.badlogic.gdx.Gdx.app.log("shaderGrain", "shader compiled successfully!");
		}
		else
		{
			com.badlogic.gdx.Gdx.app.log("shaderGrain", grainShader.getLog());
		}

		timeLoc = grainShader.getUniformLocation("u_time");
		resolutionLoc = grainShader.getUniformLocation("u_res");

		renderState = shaders;

		batchRenderer = new com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy(camera);
		particleBatch = new com.badlogic.gdx.graphics.g3d.decals.DecalBatch(batchRenderer);

		dustTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("textures/dustParticle.png"));
		shinedDustTexture = new Texture(com.badlogic.gdx.Gdx.files.internal("textures/shinedDustParticle.png"));
		dustRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(dustTexture);
		shinedDustRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(shinedDustTexture);

		// Creates one particle per BeltSettings.diskParticles, all starting with the plain dust
		// region.
		dustParticles = new DustParticle[BeltSettings.diskParticles];
		for (int i = 0; i < dustParticles.length; i++)
		{
			dustParticles[i] = new DustParticle(dustRegion);
		}
	}

	/**
	 * Each particle's render call also advances its orbit, so calling this once per frame drives
	 * the animation. The final flush draws every decal that was added.
	 */
	public void renderParticles()
	{
		for (int i = 0; i < dustParticles.length; i++)
		{
			dustParticles[i].render(particleBatch);
		}
		particleBatch.flush();
	}

	/**
	 * Uses blurPassB, which exists only in shadowMode 2. For this draw the planet is flattened a
	 * further 10 times in Y, so 0.275 becomes 0.0275.
	 */
	public void renderPlanet(ModelBatch batcher)
	{
		// The planet's transform is saved and restored here, so the constructor's transform survives
		// the change made for it.
		tempMatrix.set(planet.transform);
		planet.transform.scale(1, 0.1f, 1);
		batcher.render(planet, blurPassB);
		batcher.flush();
		// Without this restore the extra scale would compound on every call.
		planet.transform.set(tempMatrix);
	}

	/**
	 * The stored camera, used for dust culling and sizing, and the decal group strategy must
	 * switch together.
	 */
	public void setCamera(Camera mainCamera)
	{
		camera = mainCamera;
		batchRenderer.setCamera(mainCamera);
	}

	// Draws animated grain into the scene buffer
	public void applyGrain(Mesh rect)
	{
		time += 0.1f;

		sceneBuffer.begin();
		// Clears colour and depth, then draws the quad with the grain shader, passing the
		// full-screen resolution and the running time.
		com.badlogic.gdx.Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		grainShader.begin();
		grainShader.setUniformf(resolutionLoc, resolution);
		grainShader.setUniformf(timeLoc, time);
		rect.render(grainShader, GL20.GL_TRIANGLES);
		grainShader.end();
		sceneBuffer.end();
	}

	// Renders the planet into a low-res buffer, then blurs it horizontally and vertically
	public void renderScene(Mesh rect, ModelBatch batcher, Camera camera)
	{
		blurBufferA.begin();
		com.badlogic.gdx.Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		batcher.begin(camera);
		batcher.render(planet, blurPassA);
		batcher.end();
		blurBufferA.end();
		blurBufferB.begin();
		com.badlogic.gdx.Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		renderState.hBlurProgram.begin();
		// Both blur passes receive the low-resolution buffer size and blurSize, and sample their
		// input from texture unit 0.
		renderState.hBlurProgram.setUniformf(renderState.hBlurResLocation, bufferWidth, bufferHeight);
		renderState.hBlurProgram.setUniformf(renderState.hBlurSizeLocation, blurSize);
		blurBufferA.getColorBufferTexture().bind(0);
		renderState.hBlurProgram.setUniformi(renderState.hBlurTextureLocation, 0);
		rect.render(renderState.hBlurProgram, GL20.GL_TRIANGLES);
		renderState.hBlurProgram.end();
		blurBufferB.end();
		// blurBufferA is reused as the target once the horizontal pass has finished reading it, so
		// the finished blur ends up back in A.
		blurBufferA.begin();
		com.badlogic.gdx.Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		renderState.vBlurProgram.begin();
		renderState.vBlurProgram.setUniformf(renderState.vBlurResLocation, bufferWidth, bufferHeight);
		renderState.vBlurProgram.setUniformf(renderState.vBlurSizeLocation, blurSize);
		blurBufferB.getColorBufferTexture().bind(0);
		renderState.vBlurProgram.setUniformi(renderState.vBlurTextureLocation, 0);
		rect.render(renderState.vBlurProgram, GL20.GL_TRIANGLES);
		renderState.vBlurProgram.end();
		blurBufferA.end();
	}

	/**
	 * Valid after renderScene, which leaves the vertical pass result in blurBufferA.
	 */
	public Texture getBlurTexture()
	{
		return blurBufferA.getColorBufferTexture();
	}

	public Texture getSceneTexture()
	{
		return sceneBuffer.getColorBufferTexture();
	}

	/**
	 * Each resource is set to null after disposal, so a second call finds nothing left to free.
	 */
	public void dispose()
	{
		if (batchRenderer != null)
		{
			batchRenderer.dispose();
			batchRenderer = null;
		}
		if (particleBatch != null)
		{
			particleBatch.dispose();
			particleBatch = null;
		}
		if (blurBufferA != null)
		{
			blurBufferA.dispose();
			blurBufferA = null;
		}
		if (blurBufferB != null)
		{
			blurBufferB.dispose();
			blurBufferB = null;
		}
		if (sceneBuffer != null)
		{
			sceneBuffer.dispose();
			sceneBuffer = null;
		}
		if (dustTexture != null)
		{
			dustTexture.dispose();
			dustTexture = null;
		}
		if (shinedDustTexture != null)
		{
			shinedDustTexture.dispose();
			shinedDustTexture = null;
		}
		if (blurPassA != null)
		{
			blurPassA.dispose();
			blurPassA = null;
		}
		if (blurPassB != null)
		{
			blurPassB.dispose();
			blurPassB = null;
		}
		if (grainShader != null)
		{
			grainShader.dispose();
			grainShader = null;
		}
	}

	/**
	 * A dust mote whose orbit is advanced and drawn in render. It reads the outer camera and the
	 * shined region.
	 */
	private class DustParticle
	{
		com.badlogic.gdx.graphics.g3d.decals.Decal sprite;
		float orbitAngle;
		float posX;
		float posZ;
		float scale = 1;
		float size;
		com.badlogic.gdx.math.Vector3 offset;
		com.badlogic.gdx.math.collision.BoundingBox bounds;
		com.badlogic.gdx.math.Vector3 boundsMax;

		public DustParticle(com.badlogic.gdx.graphics.g2d.TextureRegion region)
		{
			orbitAngle = MathUtils.random(0.0f, 360.0f);
			size = MathUtils.random(0.05f, 0.25f);
			// The blend factors GL_ONE, GL_ONE make the decal additive. The size ranges from 0.05
			// to 0.25 units.
			sprite = com.badlogic.gdx.graphics.g3d.decals.Decal.newDecal(size, size, region, GL20.GL_ONE, GL20.GL_ONE);
			sprite.setColor(0.4f, 0.4f, 0.4f, 1);
			// Offsets reach up to 40 in X and Z and 8 in Y. In render, offset.y alone sets the Y
			// position.
			offset = new com.badlogic.gdx.math.Vector3(MathUtils.random(-40.0f, 40.0f),
				MathUtils.random(-8.0f, 8.0f),
				MathUtils.random(-40.0f, 40.0f));
			bounds = new com.badlogic.gdx.math.collision.BoundingBox();
			boundsMax = new com.badlogic.gdx.math.Vector3();
		}

		private void updateBounds()
		{
			// The box runs from the decal position to that position plus size on each axis and is
			// used for the frustum test.
			boundsMax.set(sprite.getPosition().x + size, sprite.getPosition().y + size, sprite.getPosition().z + size);
			bounds.set(sprite.getPosition(), boundsMax);
		}

		public void render(com.badlogic.gdx.graphics.g3d.decals.DecalBatch batcher)
		{
			// Uses the same orbit step and wrap as Asteroid.update, with radius 215 around
			// beltCenter.
			orbitAngle += (BeltSettings.orbitSpeed) * (BeltSettings.enableAnimation?com.badlogic.gdx.Gdx.graphics.getDeltaTime():0.01f);
			if (orbitAngle > 360)
			{
				orbitAngle = 0;
			}
			if (orbitAngle < 0)
			{
				orbitAngle = 360;
			}

			double rad = orbitAngle * MathUtils.degreesToRadians;
			posX = (float)(Math.sin(rad) * 215.0 + offset.x + BeltSettings.beltCenter.x);
			posZ = (float)(Math.cos(rad) * 215.0 + offset.z + BeltSettings.beltCenter.z);
			sprite.setPosition(posX, offset.y, posZ);

			updateBounds();
			if (camera.frustum.boundsInFrustum(bounds))
			{
				float dist = sprite.getPosition().dst(camera.position);

				// Particles inside the frustum but farther than 275 are not drawn this frame.
				if (dist > 275)
				{
					return;
				}

				float curSize = size;

				// particles near the camera shrink
				if (dist < 40)
				{
					// Within 40 units the size scales by dist/40. For example, dist 20 and size
					// 0.2 give 0.1, with a floor of 0.01.
					curSize = dist * 0.025f * size;
					if (curSize < 0.01f)
					{
						curSize = 0.01f;
					}
				}

				// Aligning the decal to the camera direction and up vector each frame keeps it
				// facing the viewer.
				sprite.setRotation(camera.direction, camera.up);
				if (BeltSettings.enableFog)
				{
					// With fog on, each drawn particle has a 0.75% chance per frame to flash with
					// the shined texture at 7 by 5 times its size and full disk colour. Otherwise
					// it is a quarter-brightness plain mote.
					if (MathUtils.randomBoolean(0.0075f))
					{
						// scale is 1 from its initializer, so the alpha is 1.
						sprite.setColor(BeltSettings.diskColor.r, BeltSettings.diskColor.g, BeltSettings.diskColor.b, scale);
						sprite.setWidth(curSize * 7);
						sprite.setHeight(curSize * 5);
						sprite.setTextureRegion(shinedDustRegion);
					}
					else
					{
						sprite.setColor(BeltSettings.diskColor.r * 0.25f, BeltSettings.diskColor.g * 0.25f, BeltSettings.diskColor.b * 0.25f, scale);
						sprite.setWidth(curSize);
						sprite.setHeight(curSize);
						sprite.setTextureRegion(dustRegion);
					}
				}
				else
				{
					sprite.setColor(BeltSettings.diskColor.r * 0.25f, BeltSettings.diskColor.g * 0.25f, BeltSettings.diskColor.b * 0.25f, scale);
					sprite.setWidth(curSize);
					sprite.setHeight(curSize);
				}
				batcher.add(sprite);
			}
		}
	}
}
