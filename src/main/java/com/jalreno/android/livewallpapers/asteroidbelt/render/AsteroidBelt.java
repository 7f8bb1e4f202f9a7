/*
 * Builds and owns the asteroid field. It compiles the near and far shaders, loads each model and
 * texture set from the asset manager, and creates asteroids that each pick one model and one
 * texture index at random. update and render pass the camera or batch to every asteroid in array
 * order, so update should run first each frame. dispose frees the shaders and the textures created
 * here.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

public class AsteroidBelt
{
	AsteroidShader asteroidShader;
	SimpleAsteroidShader simpleShader;
	BoundedInstance[] models;
	Texture[] glossTextures;
	Texture[] diffuseTextures;
	Texture[] normalTextures;
	Asteroid[] asteroids;

	public AsteroidBelt(com.badlogic.gdx.assets.AssetManager assets)
	{
		asteroidShader = new AsteroidShader();
		asteroidShader.init();
		simpleShader = new SimpleAsteroidShader();
		simpleShader.init();

		models = new BoundedInstance[BeltSettings.asteroidModelCount];
		// Asset names are 1-based, so model i goes into slot i - 1. For example, with three
		// models, asteroids/1.g3db to asteroids/3.g3db fill slots 0 to 2.
		for (int i = 1; i <= BeltSettings.asteroidModelCount; i++)
		{
			models[i - 1] = new BoundedInstance(assets.get("asteroids/" + i + ".g3db", com.badlogic.gdx.graphics.g3d.Model.class));
		}

		glossTextures = new Texture[BeltSettings.diffuseTextureCount];
		diffuseTextures = new Texture[BeltSettings.diffuseTextureCount];
		normalTextures = new Texture[BeltSettings.diffuseTextureCount];
		// All three arrays are sized by diffuseTextureCount, so each index names a matching gloss,
		// diffuse and normal set built from loaded pixmaps.
		for (int i = 1; i <= BeltSettings.diffuseTextureCount; i++)
		{
			glossTextures[i - 1] = new Texture(assets.get("diffuse/" + i + "l.png", com.badlogic.gdx.graphics.Pixmap.class));
			diffuseTextures[i - 1] = new Texture(assets.get("diffuse/" + i + ".jpg", com.badlogic.gdx.graphics.Pixmap.class));
			normalTextures[i - 1] = new Texture(assets.get("normal/" + i + ".jpg", com.badlogic.gdx.graphics.Pixmap.class));
		}

		Asteroid largest = null;
		asteroids = new Asteroid[BeltSettings.asteroidParticles];
		for (int i = 0; i < asteroids.length; i++)
		{
			int modl = MathUtils.random(0, models.length - 1);
			// One index selects all three textures, so each asteroid gets a matched set.
			int diff = MathUtils.random(0, diffuseTextures.length - 1);
			asteroids[i] = new Asteroid(
				models[modl],
				glossTextures[diff],
				diffuseTextures[diff],
				normalTextures[diff]
			);
			// The strict greater-than keeps the earlier asteroid when two have equal scale.
			if (largest == null || asteroids[i].scale > largest.scale)
			{
				largest = asteroids[i];
			}
		}

		// Publishes the largest asteroid to BeltSettings.activeConfig; with zero asteroids this
		// stores null.
		BeltSettings.activeConfig = largest;
	}

	public void dispose()
	{
		if (asteroidShader != null)
		{
			asteroidShader.dispose();
			asteroidShader = null;
		}
		if (simpleShader != null)
		{
			simpleShader.dispose();
			simpleShader = null;
		}
		if (diffuseTextures != null)
		{
			for (Texture t : diffuseTextures)
			{
				t.dispose();
			}

		}
		if (normalTextures != null)
		{
			for (Texture t : normalTextures)
			{
				t.dispose();
			}
		}
		if (glossTextures != null)
		{
			for (Texture t : glossTextures)
			{
				t.dispose();
			}
		}
	}

	public void render(ModelBatch batcher)
	{
		for (int i = 0; i < asteroids.length; i++)
		{
			asteroids[i].render(batcher, asteroidShader, simpleShader);
		}
	}

	public void update(Camera camera)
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
