package com.jalreno.android.livewallpapers.asteroidbelt.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Draws every renderable in flat opaque black. GodRaysEffect uses it to draw occluders into its
 * light buffer.
 */
public class BlackShader implements Shader {

	ShaderProgram shader;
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
	public void a() {
		shader = new ShaderProgram(vertexSource, fragmentSource);
		if (!shader.c()) {
			throw new GdxRuntimeException(shader.b());
		} else {
			Gdx.a.a("Black shader", "shader compiled successfully!");
		}

		projTransLocation = shader.c("u_projTrans");
		worldTransLocation = shader.c("u_worldTrans");
	}

	@Override
	public void a(Camera camera, RenderContext renderContext) {
		shader.e();
		shader.a(projTransLocation, camera.f);
		//reset
		renderContext.a(GL20.GL_LEQUAL);
		renderContext.b(GL20.GL_BACK);
	}

	@Override
	public boolean a(Renderable renderable) {
		return true;
	}

	@Override
	public void b() {
		shader.f();
	}

	@Override
	public void b(Renderable renderable) {
		shader.a(worldTransLocation, renderable.a);
		// Blending is disabled for each renderable so the black is written opaque.
		Gdx.h.glDisable(GL20.GL_BLEND);
		renderable.b.a(shader);
	}

	@Override
	public void d() {
		shader.d();
	}

}
