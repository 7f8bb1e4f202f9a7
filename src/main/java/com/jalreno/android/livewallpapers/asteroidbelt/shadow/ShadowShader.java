/*
 * Provides a small libGDX Shader that draws mesh parts with one of two fragment programs, picked
 * by the constructor flag. init must run first, since it compiles the program and looks up the two
 * matrix uniforms. Each batch pass calls begin, which binds the program, sets the projection,
 * depth test and face culling, then render for each mesh with its world matrix, then end. Both
 * fragment programs fade to white with depth, so distant geometry vanishes into a white cleared
 * buffer.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.shadow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ShadowShader implements Shader {
	private ShaderProgram program;
	private int projTransLocation, worldTransLocation;
	private boolean volumetric = false;
	
	/**
	 * Passes the texture coordinate through and places each vertex with projection times world
	 * matrix.
	 */
	protected String vertexSource = " attribute vec4 a_position; \n attribute vec2 a_texCoord0; \n uniform mat4 u_worldTrans; \n uniform mat4 u_projTrans; \n varying vec2 v_texCoord; \n void main() \n {\t \n   v_texCoord = a_texCoord0; \n \tgl_Position = u_projTrans * u_worldTrans * a_position;\t \n } ";
	protected String fragmentSourceBlackFog = " #ifdef GL_ES \n precision lowp float; \n #endif \n varying vec2 v_texCoord; \n void main(void) \n {\t \n   float depth = gl_FragCoord.z / gl_FragCoord.w;\n   float fogFactor = smoothstep( 100., 170., depth );\n   vec3 fogColor = vec3(0.,0.,0.); \n   float col = 1.; \n   gl_FragColor = vec4(col);\t \n   gl_FragColor = mix( gl_FragColor, vec4( fogColor, gl_FragColor.w ), fogFactor ) ;\n   gl_FragColor.a = v_texCoord.y * 0.75; \n   gl_FragColor.w *= pow( gl_FragCoord.z, 120.0 );\t\n } ";
		

	/**
	 * Starts black and blends toward white as depth goes from 100 to 170: depth 135 gives mid
	 * grey. Alpha is v_texCoord.y times 0.75, then times gl_FragCoord.z to the power 120, so z
	 * 0.99 keeps about 0.3 of it.
	 */
	protected String volumetricFragmentSource = " #ifdef GL_ES \n precision lowp float; \n #endif \n varying vec2 v_texCoord; \n void main(void) \n {\t \n   float depth = gl_FragCoord.z / gl_FragCoord.w;\n   float fogFactor = smoothstep( 100., 170., depth );\n   vec3 fogColor = vec3(1.,1.,1.); \n   float col = 0.; \n \tgl_FragColor = vec4(col);\t \n   gl_FragColor = mix( gl_FragColor, vec4( fogColor, gl_FragColor.w ), fogFactor ) ;\n   gl_FragColor.a = v_texCoord.y * 0.75; \n   gl_FragColor.w *= pow( gl_FragCoord.z, 120.0 );\t\n } ";

	/**
	 * Opaque black that blends to white as depth goes from 50 to 70, with no alpha fade.
	 */
	protected String objectFragmentSource = " #ifdef GL_ES \n precision lowp float; \n #endif \n varying vec2 v_texCoord; \n void main(void) \n {\t \n   float depth = gl_FragCoord.z / gl_FragCoord.w;\n   float fogFactor = smoothstep( 50., 70., depth );\n   vec3 fogColor = vec3(1.,1.,1.); \n   float col = 0.; \n \tgl_FragColor = vec4(vec3(col), 1.0);\t \n   gl_FragColor = mix( gl_FragColor, vec4( fogColor, gl_FragColor.w ), fogFactor ) ;\n } ";

	

	public ShadowShader (boolean volumetric) {
		this.volumetric = volumetric;
	}

	@Override
	public void init () {
		
		// The flag only selects the fragment source. Both programs share the same vertex source.
		program = new ShaderProgram(vertexSource, volumetric?volumetricFragmentSource:objectFragmentSource);
		// A failed compile throws and carries program.getLog(). The uniform lookups below only run on
		// success.
		if (!program.isCompiled()) throw new GdxRuntimeException(program.getLog());
		Gdx.app.log(volumetric?"Volumetric shadow shader":"Object shadow shader", "shader compiled successfully!");
		projTransLocation = program.getUniformLocation("u_projTrans");
		worldTransLocation = program.getUniformLocation("u_worldTrans");
	}

	@Override
	public void begin (com.badlogic.gdx.graphics.Camera camera, RenderContext state) {
		// The projection matrix is set once per begin. The world matrix is set per renderable in
		// render(Renderable).
		program.begin();
		program.setUniformMatrix(projTransLocation, camera.combined);
		
		
		// LEQUAL lets a fragment at exactly the stored depth still be drawn.
		state.setDepthTest(GL20.GL_LEQUAL);
		state.setCullFace(volumetric?GL20.GL_FRONT:GL20.GL_BACK);//cull front faces for volumes, back faces otherwise
	}

	@Override
	public boolean canRender (Renderable renderable) {
		// Every renderable is accepted, so the batch sends all meshes to whichever shader it is
		// given.
		return true;
	}

	@Override
	public int compareTo (Shader other) {
		// Returning 0 reports no order preference between shader instances.
		return 0;
	}

	@Override
	public void end () {
		program.end();
	}

	@Override
	public void render (Renderable renderable) {
		program.setUniformMatrix(worldTransLocation, renderable.worldTransform);
		renderable.meshPart.render(program);
	}
	
	@Override
	public void dispose () {
		// Releases the compiled program, which exists only if init ran.
		program.dispose();
	}
}
