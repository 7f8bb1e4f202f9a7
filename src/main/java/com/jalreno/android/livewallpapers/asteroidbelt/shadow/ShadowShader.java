package com.jalreno.android.livewallpapers.asteroidbelt.shadow;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.a.h.e;
import com.badlogic.gdx.graphics.a.h_2;
import com.badlogic.gdx.graphics.a.j;
import com.badlogic.gdx.graphics.glutils.p;
import com.badlogic.gdx.utils.i;

/**
 * Depth-faded shader with two variants. Volumes are white-fogged over the range 100 to 170, and
 * silhouettes over the range 50 to 70.
 */
public class ShadowShader implements j {
	private p program;
	private int projTransLocation, worldTransLocation;
	private boolean volumetric = false;
	
	protected String vertexSource = " attribute vec4 a_position; \n attribute vec2 a_texCoord0; \n uniform mat4 u_worldTrans; \n uniform mat4 u_projTrans; \n varying vec2 v_texCoord; \n void main() \n {\t \n   v_texCoord = a_texCoord0; \n \tgl_Position = u_projTrans * u_worldTrans * a_position;\t \n } ";
	protected String fragmentSourceBlackFog = " #ifdef GL_ES \n precision lowp float; \n #endif \n varying vec2 v_texCoord; \n void main(void) \n {\t \n   float depth = gl_FragCoord.z / gl_FragCoord.w;\n   float fogFactor = smoothstep( 100., 170., depth );\n   vec3 fogColor = vec3(0.,0.,0.); \n   float col = 1.; \n   gl_FragColor = vec4(col);\t \n   gl_FragColor = mix( gl_FragColor, vec4( fogColor, gl_FragColor.w ), fogFactor ) ;\n   gl_FragColor.a = v_texCoord.y * 0.75; \n   gl_FragColor.w *= pow( gl_FragCoord.z, 120.0 );\t\n } ";
		

	/**
	 * Alpha is v_texCoord.y * 0.75, scaled by pow(z, 120). For example, y = 1 and z = 0.99 give
	 * about 0.75 * 0.30 = 0.22.
	 */
	protected String volumetricFragmentSource = " #ifdef GL_ES \n precision lowp float; \n #endif \n varying vec2 v_texCoord; \n void main(void) \n {\t \n   float depth = gl_FragCoord.z / gl_FragCoord.w;\n   float fogFactor = smoothstep( 100., 170., depth );\n   vec3 fogColor = vec3(1.,1.,1.); \n   float col = 0.; \n \tgl_FragColor = vec4(col);\t \n   gl_FragColor = mix( gl_FragColor, vec4( fogColor, gl_FragColor.w ), fogFactor ) ;\n   gl_FragColor.a = v_texCoord.y * 0.75; \n   gl_FragColor.w *= pow( gl_FragCoord.z, 120.0 );\t\n } ";

	/**
	 * Alpha stays 1. The fog color is white, like the clear color, so silhouettes fade into the
	 * cleared background with distance.
	 */
	protected String objectFragmentSource = " #ifdef GL_ES \n precision lowp float; \n #endif \n varying vec2 v_texCoord; \n void main(void) \n {\t \n   float depth = gl_FragCoord.z / gl_FragCoord.w;\n   float fogFactor = smoothstep( 50., 70., depth );\n   vec3 fogColor = vec3(1.,1.,1.); \n   float col = 0.; \n \tgl_FragColor = vec4(vec3(col), 1.0);\t \n   gl_FragColor = mix( gl_FragColor, vec4( fogColor, gl_FragColor.w ), fogFactor ) ;\n } ";

	

	public ShadowShader (boolean volumetric) {
		this.volumetric = volumetric;
	}

	@Override
	public void a () {
		
		// The volumetric flag picks the fragment source. fragmentSourceBlackFog is not chosen
		// here.
		program = new p(vertexSource, volumetric?volumetricFragmentSource:objectFragmentSource);
		// A failed compile throws and carries program.b(). The uniform lookups below only run on
		// success.
		if (!program.c()) throw new i(program.b());
		g.a.a(volumetric?"Volumetric shadow shader":"Object shadow shader", "shader compiled successfully!");
		projTransLocation = program.c("u_projTrans");
		worldTransLocation = program.c("u_worldTrans");
	}

	@Override
	public void a (com.badlogic.gdx.graphics.a_2 camera, e state) {
		// The projection matrix is set once per begin. The world matrix is set per renderable in
		// b(h_2).
		program.e();
		program.a(projTransLocation, camera.f);
		
		
		state.a(515);//depth test: less or equal
		state.b(volumetric?1028:1029);//cull front faces for volumes, back faces otherwise
	}

	@Override
	public boolean a (h_2 renderable) {
		return true;
	}

	@Override
	public void b () {
		program.f();
	}

	@Override
	public void b (h_2 renderable) {
		program.a(worldTransLocation, renderable.a);
		renderable.b.a(program);
	}
	
	@Override
	public void d () {
		program.d();
	}
}
