/*
 * Renders a field of particles that stay around the camera. Each frame, renderScene asks
 * SceneBase.updateSpeed for the camera's smoothed velocity and a motion value from 0 to 1, moves
 * every particle against that velocity and queues its decal. It then flushes the DecalBatch, which
 * hands grouping, uniforms and GL state to the ParticleBatch strategy. Each particle update also
 * writes the stretch direction, radius and alpha that ParticleBatch uploads during that flush.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Quaternion;
import com.jalreno.android.livewallpapers.asteroidbelt.render.PostProcessShaders;

/**
 * Particles stay inside a cube of half-width spawnRadius centred on the camera and move against
 * the camera's smoothed velocity.
 */
public class AsteroidBeltScene extends SceneBase {

	public AsteroidBeltScene(Camera cameraData, Mesh quad,
			PostProcessShaders shaders) {
		this.cameraData = cameraData;
		this.quad = quad;
		this.renderer = shaders;
		screenWidth = Gdx.graphics.getWidth()  / sampleCount;
		screenHeight = Gdx.graphics.getHeight() / sampleCount;
		
		sceneBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, screenWidth, screenHeight, true);
		
		particleBatch = new ParticleBatch(cameraData);
		batch = new DecalBatch(particleBatch);

		shineTexture = new Texture(Gdx.files.internal("textures/shine.png"));
		
		TextureRegion region = new TextureRegion(shineTexture);
		particles = new Particle[particleCount];
		for (int i = 0; i < particleCount; i++)
		{
			particles[i] = new Particle(region);
		}
		
		rotation = new Quaternion();
		
		tiltVector = new Vector2(0, 10.f);
		scratchVector = new Vector2();
		
		// These assign the static vectors shared by every SceneBase and seed the smoothing, so the
		// first updateSpeed starts from the current camera position with zero velocity.
		lookVector = new Vector3(cameraData.direction);
		upVector = new Vector3(cameraData.up);
		targetPosition = new Vector3(cameraData.position);
		smoothedPosition = new Vector3(cameraData.position);
		velocity = new Vector3();
	}
	
	@Override
	public void setCamera(Camera cameraData) {
		// The base call replaces the shared smoothing vectors, and the particle batch needs the
		// new camera for its projection-view matrix.
		super.setCamera(cameraData);
		this.cameraData = cameraData;
		particleBatch.setCamera(cameraData);
	}
	
	ParticleBatch particleBatch;
	Particle[] particles;
	final int particleCount = 150;
	boolean randomizeColors = false;
	
	
	@Override
	public void renderScene() {
		float points = SceneBase.updateSpeed(cameraData);
		
		// Nothing is updated or drawn, and batch.flush() is skipped, while the smoothed position
		// equals the target.
		if(points <= 0) {
			return;
		}
		
		for (int i = 0; i < particleCount; i++)
		{
			particles[i].update(velocity, points);
			particles[i].draw(batch);
		}
		batch.flush();
		
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if(particleBatch != null) {
			particleBatch.dispose();
			particleBatch = null;
		}
	}

	private class Particle 
	{
		float posX, posY, posZ, velX, velY, velZ;
		float scale = 1;
		final float spawnRadius = 300;
		
		Decal instance;
		
		float colorR, colorG, colorB;
		
		public Particle(TextureRegion texture)
		{
			// The field default of 1 is overwritten, so every decal is 1.5 units square. The true
			// argument gives the decal a blended material, so ParticleBatch puts it in the sorted
			// group 1.
			scale = 1.5f;
			instance = Decal.newDecal(scale, scale, texture, true);
			
			colorR = 1;
			colorG = 1;
			colorB = 1;
			respawn();
		}
		
		// places the particle at a random point in a cube around the camera
		private void respawn() {
			float area = spawnRadius;
			posX = MathUtils.random(-area, area) + cameraData.position.x;
			posY = MathUtils.random(-area, area) + cameraData.position.y;
			posZ = MathUtils.random(-area, area) + cameraData.position.z;
			randomizeColor();
		}
		
		private void randomizeColor() {
			// When randomizeColors is false the colour keeps its constructor value of white; when
			// it is true, each channel is drawn from 0.25 to 1.
			if(randomizeColors) {
				colorR = MathUtils.random(0.25f, 1f);
				colorG = MathUtils.random(0.25f, 1f);
				colorB = MathUtils.random(0.25f, 1f);
			}
		}

		public void draw(DecalBatch batch) {
			batch.add(instance);
		}

		public void update(Vector3 velocity, float points) {
			velX = -velocity.x;
			velY = -velocity.y;
			velZ = -velocity.z;
			float particleVelocity = 10f;
			// Each frame a particle moves by ten times the negated velocity: a velocity of (10, 0,
			// 0) shifts it 100 units along negative x.
			posX += velX * particleVelocity;
			posY += velY * particleVelocity;
			posZ += velZ * particleVelocity;
			
			// Leaving the cube on any axis respawns the particle at a new random point, so the
			// particle count stays fixed and the field follows the camera.
			if(posX < cameraData.position.x - spawnRadius || posX > cameraData.position.x + spawnRadius ||
				posY < cameraData.position.y - spawnRadius || posY > cameraData.position.y + spawnRadius ||
				posZ < cameraData.position.z - spawnRadius || posZ > cameraData.position.z + spawnRadius	) {
				respawn();
			}
			
			instance.setColor(colorR,colorG,colorB,1);
			instance.setPosition(posX, posY, posZ);
			
			//particle scale tuning
			particleBatch.stretchVector = velocity;
			particleBatch.radius = 75 * points;
			float alpha = 20.f * points;
			particleBatch.alpha = alpha > 1 ? 1 : alpha;
		}
	}
}
