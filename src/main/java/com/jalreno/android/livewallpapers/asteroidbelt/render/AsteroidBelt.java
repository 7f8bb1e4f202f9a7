package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.math.g;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

/**
 * Owns both shaders and all textures. Asteroids only reference models and textures, and several
 * asteroids can share one.
 */
public class AsteroidBelt
{
	AsteroidShader asteroidShader;
	SimpleAsteroidShader simpleShader;
	BoundedInstance[] models;
	n[] glossTextures;
	n[] diffuseTextures;
	n[] normalTextures;
	Asteroid[] asteroids;

	public AsteroidBelt(com.badlogic.gdx.a.e assets)
	{
		asteroidShader = new AsteroidShader();
		asteroidShader.a();
		simpleShader = new SimpleAsteroidShader();
		simpleShader.a();

		models = new BoundedInstance[BeltSettings.asteroidModelCount];
		// Asset files are numbered from 1, so file i goes to slot i-1. For example, a count of 3
		// loads 1, 2 and 3.
		for (int i = 1; i <= BeltSettings.asteroidModelCount; i++)
		{
			models[i - 1] = new BoundedInstance(assets.a("asteroids/" + i + ".g3db", com.badlogic.gdx.graphics.a.e_2.class));
		}

		glossTextures = new n[BeltSettings.diffuseTextureCount];
		diffuseTextures = new n[BeltSettings.diffuseTextureCount];
		normalTextures = new n[BeltSettings.diffuseTextureCount];
		for (int i = 1; i <= BeltSettings.diffuseTextureCount; i++)
		{
			glossTextures[i - 1] = new n(assets.a("diffuse/" + i + "l.png", com.badlogic.gdx.graphics.l.class));
			diffuseTextures[i - 1] = new n(assets.a("diffuse/" + i + ".jpg", com.badlogic.gdx.graphics.l.class));
			normalTextures[i - 1] = new n(assets.a("normal/" + i + ".jpg", com.badlogic.gdx.graphics.l.class));
		}

		Asteroid largest = null;
		asteroids = new Asteroid[BeltSettings.asteroidParticles];
		for (int i = 0; i < asteroids.length; i++)
		{
			int modl = g.a(0, models.length - 1);
			// One index selects all three textures, so gloss, diffuse and normal maps always come
			// from the same set.
			int diff = g.a(0, diffuseTextures.length - 1);
			asteroids[i] = new Asteroid(
				models[modl],
				glossTextures[diff],
				diffuseTextures[diff],
				normalTextures[diff]
			);
			// Keeps the asteroid with the largest scale; on a tie, the earlier one stays. With
			// zero particles, activeConfig becomes null.
			if (largest == null || asteroids[i].scale > largest.scale)
			{
				largest = asteroids[i];
			}
		}

		BeltSettings.activeConfig = largest;
	}

	public void dispose()
	{
		// Shaders are nulled after disposal so a repeated call skips them.
		if (asteroidShader != null)
		{
			asteroidShader.d();
			asteroidShader = null;
		}
		if (simpleShader != null)
		{
			simpleShader.d();
			simpleShader = null;
		}
		if (diffuseTextures != null)
		{
			for (n t : diffuseTextures)
			{
				t.d();
			}

		}
		if (normalTextures != null)
		{
			for (n t : normalTextures)
			{
				t.d();
			}
		}
	}

	public void render(f_2 batcher)
	{
		for (int i = 0; i < asteroids.length; i++)
		{
			asteroids[i].render(batcher, asteroidShader, simpleShader);
		}
	}

	public void update(a_2 camera)
	{
		for (int i = 0; i < asteroids.length; i++)
		{
			asteroids[i].update(camera);
		}
	}

	public Asteroid[] getAsteroids()
	{
		return asteroids;
	}
}
