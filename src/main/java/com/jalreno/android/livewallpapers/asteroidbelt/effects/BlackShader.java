/*
 * Draws meshes as flat opaque black: the vertex program multiplies each position by the world
 * matrix and then the projection matrix, and the fragment program writes constant black. init must
 * run before begin, render and end, because it builds the program and looks up both matrix
 * uniforms. begin binds the program and sets per-camera state, render sets the per-object world
 * matrix and draws, and end unbinds the program.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class BlackShader implements Shader {

	ShaderProgram shader;
	/**
	 * Uniform handles are cached by init so that render does not look names up for each object.
	 */
	int projTransLocation, worldTransLocation;

	protected String vertexSource = " attribute vec4 a_position; \n " 
			+ "uniform mat4 u_worldTrans; \n " 
			+ "uniform mat4 u_projTrans; \n " 
			+ "void main() \n " + "{\t \n "
			+ "\tgl_Position = u_projTrans * u_worldTrans * a_position;\t \n "
			+ "} ";

	protected String fragmentSource = " #ifdef GL_ES \n " + "precision lowp float; \n "
			+ "#endif \n " + "void main(void) \n " + "{\t \n "
			+ "\t gl_FragColor = vec4(0.,0.,0.,1.);\t \n " + "} ";

	@Override
	public void init() {
		shader = new ShaderProgram(vertexSource, fragmentSource);
		if (!shader.isCompiled()) {
			throw new GdxRuntimeException(shader.getLog());
		} else {
			Gdx.app.log("Black shader", "shader compiled successfully!");
		}

		projTransLocation = shader.getUniformLocation("u_projTrans");
		worldTransLocation = shader.getUniformLocation("u_worldTrans");
	}

	@Override
	public void begin(Camera camera, RenderContext renderContext) {
		shader.begin();
		shader.setUniformMatrix(projTransLocation, camera.combined);
		//reset
		renderContext.setDepthTest(GL20.GL_LEQUAL);
		renderContext.setCullFace(GL20.GL_BACK);
	}

	@Override
	public boolean canRender(Renderable renderable) {
		// Any renderable is accepted, and compareTo reports every shader as equal, so ModelBatch
		// does no filtering or ordering through this shader.
		return true;
	}

	@Override
	public int compareTo(Shader other) {
		return 0;
	}

	@Override
	public void end() {
		shader.end();
	}

	@Override
	public void render(Renderable renderable) {
		shader.setUniformMatrix(worldTransLocation, renderable.worldTransform);
		Gdx.gl20.glDisable(GL20.GL_BLEND);
		renderable.meshPart.render(shader);
	}

	@Override
	public void dispose() {
		shader.dispose();
	}

}
