package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.a.h.e;
import com.badlogic.gdx.graphics.a.h_2;
import com.badlogic.gdx.graphics.a.j;
import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.graphics.glutils.p;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.n;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

/**
 * Cheaper shader for far asteroids: one texture, a light vector and the fog colour, with no gloss
 * or normal-map uniforms.
 */
public class SimpleAsteroidShader implements j
{
	p shader;
	int projTransLoc;
	int worldTransLoc;
	int matModelViewLoc;
	int matViewInvTransLoc;
	int lightVecLoc;
	int colorLoc;
	int textureLoc;

	com.badlogic.gdx.graphics.n texture;

	Matrix4 tempMatrix;
	a_2 camera;
	e renderContext;

	n lightVector;

	@Override
	public void a()
	{
		final String VERTEX_SHADER = Shaders.simpleAsteroidVertexShader;
		final String FRAGMENT_SHADER = Shaders.simpleAsteroidFragmentShader;

		shader = new p(VERTEX_SHADER, FRAGMENT_SHADER);
		if (!shader.c()) throw new com.badlogic.gdx.utils.i(shader.b());
		com.badlogic.gdx.g.a.a("Asteroid Simple shader", "shader compiled successfully!");

		projTransLoc = shader.c("u_projTrans");
		worldTransLoc = shader.c("u_worldTrans");
		matViewInvTransLoc = shader.c("u_matViewInverseTranspose");
		matModelViewLoc = shader.c("u_matModelView");
		lightVecLoc = shader.c("u_lightVec");
		colorLoc = shader.c("u_color");
		textureLoc = shader.c("u_texture");

		tempMatrix = new Matrix4();
		lightVector = new n(0, 0, 1);
	}

	@Override
	public void a(a_2 camera, e renderContext)
	{
		this.camera = camera;
		this.renderContext = renderContext;

		shader.e();
		shader.a(projTransLoc, camera.f);
		// Like the full shader, the light vector is uploaded only at begin.
		shader.a(lightVecLoc, lightVector);
		shader.a(colorLoc, BeltSettings.fogColor.J, BeltSettings.fogColor.K, BeltSettings.fogColor.L);

		// setTexture must be called before this begin, or texture is null here.
		texture.a(0);
		shader.a(textureLoc, 0);
		com.badlogic.gdx.g.h.glDisable(3042); // GL_BLEND
		renderContext.a(515); // GL_LEQUAL
		renderContext.b(1029); // GL_BACK
	}

	public void setTexture(com.badlogic.gdx.graphics.n ptr)
	{
		texture = ptr;
	}

	@Override
	public boolean a(h_2 instance)
	{
		return true;
	}

	@Override
	public void b()
	{
		shader.f();
	}

	@Override
	public void b(h_2 renderable)
	{
		shader.a(worldTransLoc, renderable.a);
		tempMatrix.a(camera.e);
		tempMatrix.b(renderable.a);
		shader.a(matModelViewLoc, tempMatrix);
		tempMatrix.c();
		tempMatrix.a();
		shader.a(matViewInvTransLoc, tempMatrix);
		renderable.b.a(shader);
	}

	@Override
	public void d()
	{
		// texture is whichever texture setTexture received last. Asteroid passes textures held in
		// AsteroidBelt's arrays.
		if (texture != null)
		{
			texture.d();
			texture = null;
		}
		shader.d();
	}
}
