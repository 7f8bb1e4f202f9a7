package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.a.h.e;
import com.badlogic.gdx.graphics.a.h_2;
import com.badlogic.gdx.graphics.a.j;
import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.graphics.glutils.p;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.math.Matrix4;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

/**
 * Shader for near asteroids, using a diffuse texture plus an optional normal map. Uniform
 * locations are looked up once in a().
 */
public class AsteroidShader implements j
{
	p shader;
	int projTransLoc;
	int worldTransLoc;
	int colorLoc;
	int matModelViewLoc;
	int matViewInvTransLoc;
	int bumpMapLoc;
	int specTypeLoc;
	int textureLoc;
	int normalMapLoc;
	int shadowMapProjViewLoc;
	int shadowTextureLoc;
	int shadowPCFOffsetLoc;
	int lightVecLoc;
	int glossLoc;
	int glossColorLoc;
	int glossThresholdLoc;
	int glossSizeLoc;
	int depthMapLoc;
	int cameraFarLoc;
	int lightPositionLoc;

	n diffuseTexture;
	n normalMap;

	Matrix4 tempMatrix;
	a_2 camera;
	e renderContext;

	com.badlogic.gdx.math.n lightVector;
	com.badlogic.gdx.graphics.b glossColor;
	float gloss;
	int glossThresholdValue;
	float glossSizeValue;

	@Override
	public void a()
	{
		final String VERTEX_SHADER = Shaders.asteroidVertexShader;
		final String FRAGMENT_SHADER = Shaders.asteroidFragmentShader;

		shader = new p(VERTEX_SHADER, FRAGMENT_SHADER);
		// A failed compile throws with the log, so construction stops instead of drawing with a
		// broken program.
		if (!shader.c()) throw new com.badlogic.gdx.utils.i(shader.b());
		com.badlogic.gdx.g.a.a("Asteroid shader", "shader compiled successfully!");

		projTransLoc = shader.c("u_projTrans");
		worldTransLoc = shader.c("u_worldTrans");
		colorLoc = shader.c("u_color");
		bumpMapLoc = shader.c("u_bumpMap");
		specTypeLoc = shader.c("u_specType");
		matViewInvTransLoc = shader.c("u_matViewInverseTranspose");
		matModelViewLoc = shader.c("u_matModelView");
		lightVecLoc = shader.c("u_lightVec");
		glossLoc = shader.c("u_gloss");
		glossColorLoc = shader.c("u_glossColor");
		glossThresholdLoc = shader.c("u_glossThreshold");
		glossSizeLoc = shader.c("u_glossSize");
		textureLoc = shader.c("u_texture");
		normalMapLoc = shader.c("u_normalMap");
		shadowMapProjViewLoc = shader.c("u_shadowMapProjViewTrans");
		shadowTextureLoc = shader.c("u_shadowTexture");
		shadowPCFOffsetLoc = shader.c("u_shadowPCFOffset");
		depthMapLoc = shader.c("u_depthMap");
		cameraFarLoc = shader.c("u_cameraFar");
		lightPositionLoc = shader.c("u_lightPosition");

		tempMatrix = new Matrix4();
		// Defaults used until an asteroid assigns its own light vector.
		lightVector = new com.badlogic.gdx.math.n(0, 0, 1);
		glossColor = new com.badlogic.gdx.graphics.b(1f, 0.99f, 0.99f, 1);
		gloss = 0.5f;
		glossSizeValue = 48f;
	}

	@Override
	public void a(a_2 camera, e renderContext)
	{
		this.camera = camera;
		this.renderContext = renderContext;

		shader.e();
		shader.a(projTransLoc, camera.f);
		shader.a(glossLoc, gloss);
		shader.a(glossColorLoc, glossColor.J, glossColor.K, glossColor.L);
		// The int threshold is sent as a float uniform.
		shader.a(glossThresholdLoc, (float) glossThresholdValue);
		shader.a(glossSizeLoc, glossSizeValue);
		// The light vector is uploaded once per begin, not per renderable. A new vector only takes
		// effect after the next begin.
		shader.a(lightVecLoc, lightVector);
		shader.a(colorLoc, BeltSettings.fogColor.J, BeltSettings.fogColor.K, BeltSettings.fogColor.L);

		// The normal map uses unit 2 only when one is set. The diffuse texture always uses unit 0,
		// so bindTextures must come before this begin.
		if (normalMap != null)
		{
			normalMap.a(2);
			shader.a(normalMapLoc, 2);
		}

		diffuseTexture.a(0);
		shader.a(textureLoc, 0);
		// Asteroids are drawn opaque with back faces culled.
		com.badlogic.gdx.g.h.glDisable(3042); // GL_BLEND
		renderContext.a(515); // GL_LEQUAL
		renderContext.b(1029); // GL_BACK
	}

	public void bindTextures(n diffusePtr, n normalPtr)
	{
		diffuseTexture = diffusePtr;
		normalMap = normalPtr;
	}

	@Override
	public boolean a(h_2 instance)
	{
		// Accepts every renderable.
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
		// tempMatrix is rebuilt for each renderable from the camera matrix and the world
		// transform, then reused for the second matrix uniform.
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
		shader.d();
	}
}
