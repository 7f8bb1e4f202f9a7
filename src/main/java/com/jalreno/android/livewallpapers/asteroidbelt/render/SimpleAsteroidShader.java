/*
 * Shader for far asteroids. It follows the same flow as AsteroidShader but uses one texture on
 * unit 0 and no gloss or normal-map uniforms. begin uploads the projection, light vector, fog
 * colour and texture; render uploads the per-renderable matrices and draws. Asteroid.render sets
 * the texture and lightVector before each draw and then flushes, so both fields must be set before
 * begin runs.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

public class SimpleAsteroidShader implements Shader
{
	ShaderProgram shader;
	int projTransLoc;
	int worldTransLoc;
	int matModelViewLoc;
	int matViewInvTransLoc;
	int lightVecLoc;
	int colorLoc;
	int textureLoc;

	com.badlogic.gdx.graphics.Texture texture;

	Matrix4 tempMatrix;
	Camera camera;
	RenderContext renderContext;

	Vector3 lightVector;

	@Override
	public void init()
	{
		final String VERTEX_SHADER = Shaders.diffuseVertexShader;
		final String FRAGMENT_SHADER = Shaders.diffuseFragmentShader;

		shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		// A compile failure throws with the shader log instead of continuing with a broken
		// program.
		if (!shader.isCompiled()) throw new com.badlogic.gdx.utils.GdxRuntimeException(shader.getLog());
		com.badlogic.gdx.Gdx.app.log("Asteroid Simple shader", "shader compiled successfully!");

		projTransLoc = shader.getUniformLocation("u_projTrans");
		worldTransLoc = shader.getUniformLocation("u_worldTrans");
		matViewInvTransLoc = shader.getUniformLocation("u_matViewInverseTranspose");
		matModelViewLoc = shader.getUniformLocation("u_matModelView");
		lightVecLoc = shader.getUniformLocation("u_lightVec");
		colorLoc = shader.getUniformLocation("u_color");
		textureLoc = shader.getUniformLocation("u_texture");

		tempMatrix = new Matrix4();
		// Default light along +Z until an asteroid assigns its own rotation vector.
		lightVector = new Vector3(0, 0, 1);
	}

	@Override
	public void begin(Camera camera, RenderContext renderContext)
	{
		this.camera = camera;
		this.renderContext = renderContext;

		shader.begin();
		shader.setUniformMatrix(projTransLoc, camera.combined);
		shader.setUniformf(lightVecLoc, lightVector);
		shader.setUniformf(colorLoc, BeltSettings.fogColor.r, BeltSettings.fogColor.g, BeltSettings.fogColor.b);

		// texture must have been set through setTexture before begin, or this call fails on null.
		texture.bind(0);
		shader.setUniformi(textureLoc, 0);
		com.badlogic.gdx.Gdx.gl20.glDisable(GL20.GL_BLEND);
		renderContext.setDepthTest(GL20.GL_LEQUAL);
		renderContext.setCullFace(GL20.GL_BACK);
	}

	/**
	 * Only stores the reference; it is bound at the next begin.
	 */
	public void setTexture(com.badlogic.gdx.graphics.Texture ptr)
	{
		texture = ptr;
	}

	/**
	 * Accepts any renderable and never ranks itself against other shaders.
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
		// The model-view matrix is uploaded before the same matrix is inverted and transposed in
		// place for normals, so the order matters. camera is the one saved in begin.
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
		// Disposes the last texture passed to setTexture and clears the reference before disposing
		// the program.
		if (texture != null)
		{
			texture.dispose();
			texture = null;
		}
		shader.dispose();
	}
}
