package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.g;
import com.badlogic.gdx.math.m;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

/**
 * One rock of the belt. update() rebuilds its transform each frame and picks near or far drawing;
 * render() then uses the matching shader.
 */
public class Asteroid
{
	Matrix4 transform;
	com.badlogic.gdx.math.n rotation;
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
	n diffuseTexture;
	n normalTexture;
	n glossTexture;
	com.badlogic.gdx.math.n offset;
	boolean visible;
	boolean isFar;
	m fadeRange;
	m tempVector;
	float distance;

	public Asteroid(BoundedInstance assets, n glossTex, n diffuseTex, n normGloss)
	{
		model = assets;
		glossTexture = glossTex;
		diffuseTexture = diffuseTex;
		normalTexture = normGloss;
		transform = new Matrix4();
		rotation = new com.badlogic.gdx.math.n();
		scale = g.a(BeltSettings.asteroidSpeed, BeltSettings.asteroidSpread);
		orbitAngle = g.a(0.0f, 360.0f);
		offset = new com.badlogic.gdx.math.n(g.a(-35.0f, 35.0f),g.a(-7.0f, 7.0f),g.a(-35.0f, 35.0f));
		axisX = g.a(0.0f, 1.0f);
		axisY = g.a(0.0f, 1.0f);
		axisZ = g.a(0.0f, 1.0f);
		spinSpeed = g.a(0.125f, 1.25f);
		spinSpeed *= (g.a()?-1:1);
		fadeRange = new m(0, 10);
		tempVector = new m();
	}

	// Computes the light vector for this asteroid from its position relative to the belt center
	private void updateRotation()
	{
		float angle = spinAngle;
		com.badlogic.gdx.math.n p = transform.b(com.badlogic.gdx.math.n.g);

		float z = p.c(BeltSettings.lightDirection).c;
		// A zero z would make the divisions below produce infinities, so it is nudged to 0.001.
		if (z == 0) z = 0.001f;
		float nx, nz;
		// On the 90–270 half of the orbit, nx is forced non-positive before 180 and non-negative
		// after it.
		if (orbitAngle >= 90 && orbitAngle <= 270)
		{
			nx = p.a / z;
			nz = p.c / z;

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
			nx = -p.a / Math.abs(z);
			nz = -p.c / z;
		}
		rotation.a(nx, 0, nz);
		rotation.a(angle, -axisX, -axisY, -axisZ);
	}

	public Matrix4 getTransform()
	{
		return transform;
	}

	/**
	 * The model instance may be shared with other asteroids, so its transform is reset and set to
	 * this asteroid's before every draw.
	 */
	public void render(f_2 batcher, AsteroidShader gloss, SimpleAsteroidShader diff)
	{
		if (visible)
		{
			model.f.b();
			model.f.a(transform);
			if (isFar)
			{
				diff.lightVector = rotation;
				diff.setTexture(glossTexture);
				batcher.a(model, diff);
			}
			else
			{
				gloss.lightVector = rotation;
				gloss.bindTextures(diffuseTexture, normalTexture);
				batcher.a(model, gloss);
			}
			batcher.a();
		}
	}

	public void update(a_2 camera)
	{
		// This reads the transform left by the previous update, before it is rebuilt below.
		// Distance and the visibility test therefore lag one frame.
		com.badlogic.gdx.math.n p = transform.b(com.badlogic.gdx.math.n.g);
		distance = p.d(camera.a);

		// 275 is the switch to the simple shader. Asteroids beyond 440 are hidden further down.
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
			// Example: at distance 275 the factor is (450-275)/175 = 1, and at 362.5 it is 0.5.
			// Since drawing stops at 440, the factor stays above 10/175, about 0.057.
			curScale *= (450 - distance) / 175;
		}

		orbitAngle += BeltSettings.cameraDistance * (BeltSettings.enableAnimation?com.badlogic.gdx.g.b.f():0.01f);
		// Wrapping resets to 0 or 360 rather than subtracting, so any overshoot past the bound is
		// dropped.
		if (orbitAngle > 360)
		{
			orbitAngle = 0;
		}
		if (orbitAngle < 0)
		{
			orbitAngle = 360;
		}

		spinAngle += spinSpeed;

		// Degrees to radians (π/180).
		double rad = orbitAngle * 0.01745329238474369;
		posX = (float)(Math.sin(rad) * 215.0 + offset.a + BeltSettings.lightDirection.a);
		posY = (float)(offset.b + BeltSettings.lightDirection.b);
		posZ = (float)(Math.cos(rad) * 215.0 + offset.c + BeltSettings.lightDirection.c);
		transform.b();
		transform.b(posX + BeltSettings.lightDirection.a, posY + BeltSettings.lightDirection.b, posZ + BeltSettings.lightDirection.c);
		transform.a(curScale);
		transform.e(axisX, axisY, axisZ, spinAngle);

		// The test radius uses the base scale, not the distance-reduced curScale.
		if (camera.l.a(p, 21 * scale))
		{
			if (distance < 440)
			{
				visible = true;

				// The light vector is refreshed only for visible asteroids; hidden ones keep a
				// stale one.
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
	 * Same reset-and-set as render, because the instance may be shared.
	 */
	public BoundedInstance getModel()
	{
		model.f.b();
		model.f.a(transform);
		return model;
	}

	public float getFadeFactor()
	{
		com.badlogic.gdx.math.n p = transform.b(com.badlogic.gdx.math.n.g);
		tempVector.a(p.a - BeltSettings.lightDirection.a, p.c - BeltSettings.lightDirection.c);
		return tempVector.e(fadeRange);
	}

	public float getDistance()
	{
		return distance;
	}
}
