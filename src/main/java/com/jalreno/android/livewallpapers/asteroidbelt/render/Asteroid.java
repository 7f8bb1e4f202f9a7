/*
 * Simulates one asteroid orbiting the belt center and draws it with one of two shaders. The owner
 * calls update with the camera each frame. update advances the orbit and spin, rebuilds the
 * transform, and sets the visible, isFar, distance and light-vector state that render then reads,
 * so update must run before render. The model instance can be shared by several asteroids, so each
 * draw and each getModel call first copies this asteroid's transform into it.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

public class Asteroid
{
	Matrix4 transform;
	com.badlogic.gdx.math.Vector3 rotation;
	BoundedInstance model;
	float scale;
	double orbitAngle;
	float spinAngle;
	float spinSpeed;
	float axisX;
	float axisY;
	float axisZ;
	float posX;
	float posY;
	float posZ;
	Texture diffuseTexture;
	Texture normalTexture;
	Texture glossTexture;
	com.badlogic.gdx.math.Vector3 offset;
	boolean visible;
	boolean isFar;
	Vector2 fadeRange;
	Vector2 tempVector;
	float distance;

	public Asteroid(BoundedInstance instance, Texture glossTex, Texture diffuseTex, Texture normalTex)
	{
		model = instance;
		glossTexture = glossTex;
		diffuseTexture = diffuseTex;
		normalTexture = normalTex;
		transform = new Matrix4();
		rotation = new com.badlogic.gdx.math.Vector3();
		scale = MathUtils.random(BeltSettings.asteroidMinScale, BeltSettings.asteroidMaxScale);
		orbitAngle = MathUtils.random(0.0f, 360.0f);
		// Per-asteroid constants are drawn once: an orbit offset of up to 35 units in X and Z and
		// 7 in Y, random axis components in 0 to 1, and a spin step of 0.125 to 1.25 degrees per
		// update.
		offset = new com.badlogic.gdx.math.Vector3(MathUtils.random(-35.0f, 35.0f),MathUtils.random(-7.0f, 7.0f),MathUtils.random(-35.0f, 35.0f));
		axisX = MathUtils.random(0.0f, 1.0f);
		axisY = MathUtils.random(0.0f, 1.0f);
		axisZ = MathUtils.random(0.0f, 1.0f);
		spinSpeed = MathUtils.random(0.125f, 1.25f);
		// Flips the spin direction for about half of the asteroids.
		spinSpeed *= (MathUtils.randomBoolean()?-1:1);
		fadeRange = new Vector2(0, 10);
		tempVector = new Vector2();
	}

	// Computes the light vector for this asteroid from its position relative to the belt center
	private void updateRotation()
	{
		float angle = spinAngle;
		com.badlogic.gdx.math.Vector3 p = transform.getTranslation(com.badlogic.gdx.math.Vector3.Zero);

		// sub changes p in place, so from here on p.x and p.z are offsets from the belt center. A
		// zero z is replaced so the divisions below never divide by zero.
		float z = p.sub(BeltSettings.beltCenter).z;
		if (z == 0) z = 0.001f;
		float nx, nz;
		// From 90 to 270 degrees the offset is divided by the signed z, and nx is then forced
		// negative below 180 and positive above it. Elsewhere both parts are negated, with x
		// divided by the absolute z.
		if (orbitAngle >= 90 && orbitAngle <= 270)
		{
			nx = p.x / z;
			nz = p.z / z;

			if (nx > 0 && orbitAngle < 180)
			{
				nx *= -1;
			}
			if (nx < 0 && orbitAngle > 180)
			{
				nx *= -1;
			}
		}
		else
		{
			nx = -p.x / Math.abs(z);
			nz = -p.z / z;
		}
		rotation.set(nx, 0, nz);
		// Turns the vector by the current spinAngle about the negated spin axis, the reverse of
		// the spin that update applies to the transform.
		rotation.rotate(angle, -axisX, -axisY, -axisZ);
	}

	public Matrix4 getTransform()
	{
		return transform;
	}

	public void render(ModelBatch batcher, AsteroidShader gloss, SimpleAsteroidShader diff)
	{
		if (visible)
		{
			// The instance may be shared with other asteroids, so this asteroid's transform is
			// loaded right before it is drawn.
			model.transform.idt();
			model.transform.set(transform);
			if (isFar)
			{
				diff.lightVector = rotation;
				diff.setTexture(glossTexture);
				batcher.render(model, diff);
			}
			else
			{
				gloss.lightVector = rotation;
				gloss.bindTextures(diffuseTexture, normalTexture);
				batcher.render(model, gloss);
			}
			// Flushing per asteroid makes the batch draw with this asteroid's light vector and
			// textures before the next asteroid overwrites the shared shader fields.
			batcher.flush();
		}
	}

	public void update(Camera camera)
	{
		// p and distance are read before the transform is rebuilt below, so culling and the
		// near/far choice use the position from the previous update.
		com.badlogic.gdx.math.Vector3 p = transform.getTranslation(com.badlogic.gdx.math.Vector3.Zero);
		distance = p.dst(camera.position);

		if (distance > 275)
		{
			isFar = true;
		}
		else
		{
			isFar = false;
		}

		// far asteroids shrink with distance
		float curScale = scale;
		if (distance > 275)
		{
			// Scale falls linearly from full at 275 to zero at 450. For example, at 400 it becomes
			// 50/175, about 0.29 of scale; asteroids past 440 are hidden anyway.
			curScale *= (450 - distance) / 175;
		}

		orbitAngle += BeltSettings.orbitSpeed * (BeltSettings.enableAnimation?com.badlogic.gdx.Gdx.graphics.getDeltaTime():0.01f);
		// Wraps by resetting to 0 or 360 rather than by modulo, so any overshoot past the boundary
		// is dropped.
		if (orbitAngle > 360)
		{
			orbitAngle = 0;
		}
		if (orbitAngle < 0)
		{
			orbitAngle = 360;
		}

		spinAngle += spinSpeed;

		// Converts degrees to radians. The orbit radius is 215 around beltCenter plus the fixed
		// offset; for example, at 90 degrees posX is 215 + offset.x + beltCenter.x.
		double rad = orbitAngle * 0.01745329238474369;
		posX = (float)(Math.sin(rad) * 215.0 + offset.x + BeltSettings.beltCenter.x);
		posY = (float)(offset.y + BeltSettings.beltCenter.y);
		posZ = (float)(Math.cos(rad) * 215.0 + offset.z + BeltSettings.beltCenter.z);
		transform.idt();
		transform.translate(posX, posY, posZ);
		transform.scl(curScale);
		transform.rotate(axisX, axisY, axisZ, spinAngle);

		// An asteroid is visible only if a sphere of radius 21 times its base scale touches the
		// frustum and it is closer than 440. The light vector is recomputed only for visible
		// asteroids.
		if (camera.frustum.sphereInFrustum(p, 21 * scale))
		{
			if (distance < 440)
			{
				visible = true;

				updateRotation();
			}
			else
			{
				visible = false;
			}
		}
		else
		{
			visible = false;
		}
	}

	/**
	 * Returns the shared instance with this asteroid's transform loaded; it stays valid only until
	 * another asteroid writes to that instance.
	 */
	public BoundedInstance getModel()
	{
		model.transform.idt();
		model.transform.set(transform);
		return model;
	}

	public float getFadeFactor()
	{
		com.badlogic.gdx.math.Vector3 p = transform.getTranslation(com.badlogic.gdx.math.Vector3.Zero);
		tempVector.set(p.x - BeltSettings.beltCenter.x, p.z - BeltSettings.beltCenter.z);
		// Distance in the XZ plane from the belt-relative position to (0, 10). For example, a
		// relative position of (0, 215) gives 205.
		return tempVector.dst(fadeRange);
	}

	public float getDistance()
	{
		return distance;
	}

	public float getAngle()
	{
		return (float) orbitAngle;
	}
}
