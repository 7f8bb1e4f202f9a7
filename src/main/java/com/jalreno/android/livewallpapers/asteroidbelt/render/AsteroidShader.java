/*
 * Shader for near asteroids, used by Asteroid.render. begin uploads the per-draw uniforms:
 * projection, gloss settings, light vector, fog colour and textures. render uploads each
 * renderable's world, model-view and inverse-transpose matrices and draws its mesh part. The
 * textures and lightVector are plain fields that the asteroid writes before each flush, so they
 * must be set before the batch calls begin. init must run once before any other call.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

/**
 * Shader for near asteroids, using a diffuse texture plus an optional normal map. Uniform
 * locations are looked up once in init().
 */
public class AsteroidShader implements Shader
{
	ShaderProgram shader;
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

	Texture diffuseTexture;
	Texture normalMap;

	Matrix4 tempMatrix;
	Camera camera;
	RenderContext renderContext;

	/**
	 * Read in begin. Asteroid.render replaces it with a reference to its own rotation vector, so
	 * the value uploaded is whatever that vector holds at flush time.
	 */
	com.badlogic.gdx.math.Vector3 lightVector;
	com.badlogic.gdx.graphics.Color glossColor;
	float gloss;
	/**
	 * An int field sent through setUniformf, so it arrives in the shader as a float.
	 */
	int glossThresholdValue;
	float glossSizeValue;

	@Override
	public void init()
	{
		final String VERTEX_SHADER = Shaders.bumpVertexShader;
		final String FRAGMENT_SHADER = Shaders.bumpFragmentShader;

		shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		// A compile failure throws with the shader log, so AsteroidBelt construction fails instead
		// of continuing with this program.
		if (!shader.isCompiled()) throw new com.badlogic.gdx.utils.GdxRuntimeException(shader.getLog());
		com.badlogic.gdx.Gdx.app.log("Asteroid shader", "shader compiled successfully!");

		projTransLoc = shader.getUniformLocation("u_projTrans");
		worldTransLoc = shader.getUniformLocation("u_worldTrans");
		colorLoc = shader.getUniformLocation("u_color");
		bumpMapLoc = shader.getUniformLocation("u_bumpMap");
		specTypeLoc = shader.getUniformLocation("u_specType");
		matViewInvTransLoc = shader.getUniformLocation("u_matViewInverseTranspose");
		matModelViewLoc = shader.getUniformLocation("u_matModelView");
		lightVecLoc = shader.getUniformLocation("u_lightVec");
		glossLoc = shader.getUniformLocation("u_gloss");
		glossColorLoc = shader.getUniformLocation("u_glossColor");
		glossThresholdLoc = shader.getUniformLocation("u_glossThreshold");
		glossSizeLoc = shader.getUniformLocation("u_glossSize");
		textureLoc = shader.getUniformLocation("u_texture");
		normalMapLoc = shader.getUniformLocation("u_normalMap");
		shadowMapProjViewLoc = shader.getUniformLocation("u_shadowMapProjViewTrans");
		shadowTextureLoc = shader.getUniformLocation("u_shadowTexture");
		shadowPCFOffsetLoc = shader.getUniformLocation("u_shadowPCFOffset");
		depthMapLoc = shader.getUniformLocation("u_depthMap");
		cameraFarLoc = shader.getUniformLocation("u_cameraFar");
		lightPositionLoc = shader.getUniformLocation("u_lightPosition");

		tempMatrix = new Matrix4();
		// Defaults in place until an asteroid supplies its own vector: light along +Z, a gloss
		// colour just below white, gloss 0.5 and gloss size 48.
		lightVector = new com.badlogic.gdx.math.Vector3(0, 0, 1);
		glossColor = new com.badlogic.gdx.graphics.Color(1f, 0.99f, 0.99f, 1);
		gloss = 0.5f;
		glossSizeValue = 48f;
	}

	@Override
	public void begin(Camera camera, RenderContext renderContext)
	{
		this.camera = camera;
		this.renderContext = renderContext;

		shader.begin();
		shader.setUniformMatrix(projTransLoc, camera.combined);
		shader.setUniformf(glossLoc, gloss);
		shader.setUniformf(glossColorLoc, glossColor.r, glossColor.g, glossColor.b);
		shader.setUniformf(glossThresholdLoc, glossThresholdValue);
		shader.setUniformf(glossSizeLoc, glossSizeValue);
		shader.setUniformf(lightVecLoc, lightVector);
		shader.setUniformf(colorLoc, BeltSettings.fogColor.r, BeltSettings.fogColor.g, BeltSettings.fogColor.b);

		// The normal map is bound to unit 2 only when it is non-null. The diffuse texture on unit
		// 0 has no such check, so it must have been set through bindTextures.
		if (normalMap != null)
		{
			normalMap.bind(2);
			shader.setUniformi(normalMapLoc, 2);
		}

		diffuseTexture.bind(0);
		shader.setUniformi(textureLoc, 0);
		// Blending is turned off directly through GL, while depth test and back-face culling go
		// through the RenderContext, which tracks that state.
		com.badlogic.gdx.Gdx.gl20.glDisable(GL20.GL_BLEND);
		renderContext.setDepthTest(GL20.GL_LEQUAL);
		renderContext.setCullFace(GL20.GL_BACK);
	}

	/**
	 * Only stores the references; they take effect at the next begin, which is why Asteroid.render
	 * flushes after each draw.
	 */
	public void bindTextures(Texture diffusePtr, Texture normalPtr)
	{
		diffuseTexture = diffusePtr;
		normalMap = normalPtr;
	}

	/**
	 * Accepts every renderable and reports equal order against any shader, so the batch does no
	 * filtering or sorting by shader.
	 */
	@Override
	public boolean canRender(Renderable instance)
	{
		return true;
	}

	@Override
	public int compareTo(Shader other)
	{
		return 0;
	}

	@Override
	public void end()
	{
		shader.end();
	}

	@Override
	public void render(Renderable renderable)
	{
		shader.setUniformMatrix(worldTransLoc, renderable.worldTransform);
		// The model-view matrix (view times world) is uploaded before the same temp matrix is
		// inverted and transposed in place to make the normal matrix, so these steps must stay in
		// this order. camera is the one saved in begin.
		tempMatrix.set(camera.view);
		tempMatrix.mul(renderable.worldTransform);
		shader.setUniformMatrix(matModelViewLoc, tempMatrix);
		tempMatrix.inv();
		tempMatrix.tra();
		shader.setUniformMatrix(matViewInvTransLoc, tempMatrix);
		renderable.meshPart.render(shader);
	}

	@Override
	public void dispose()
	{
		shader.dispose();
	}
}
