/*
 * Renders disk meshes with one of three fragment programs chosen by an integer type, all sharing
 * one vertex program that only projects positions. init compiles the program and caches uniform
 * locations. begin sets the camera matrix, the disk color from BeltSettings, and the GL blend,
 * cull and depth state. render sets each renderable's world matrix and draws it, and end releases
 * the program. begin must follow init, and render calls must sit between begin and end.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;

public class DiskShader implements Shader {	
	
	protected String vertexSource = " attribute vec4 a_position; \n" + 
									" uniform mat4 u_worldTrans; \n" + 
									" uniform mat4 u_projTrans; \n" +
									" void main() \n" +
									" {\t \n" +
									" \tgl_Position = u_projTrans * u_worldTrans * a_position;\t \n" +
									" } ";

	/**
	 * Brightness is gl_FragCoord.z to the 200th power, so only fragments near the far plane show:
	 * z 0.99 gives about 0.13 and z 0.999 about 0.82. Alpha ends as that value squared.
	 */
	protected String depthFragmentSource = " #ifdef GL_ES \n" + 
					" precision lowp float; \n" + 
					" #endif \n" +
					" uniform vec3 u_col;\n" +
					" void main(void) \n" +
					" {\t \n"
					+ "   float col = pow( gl_FragCoord.z, 200.0 ); \n" 
					+ " \tgl_FragColor = vec4(col); \n"
					+ " \tgl_FragColor.rgb *= u_col; \n"
					+ "   gl_FragColor.w *= col;\t\n "
					+ "} ";  
					
	/**
	 * Fades color toward black via smoothstep as eye depth goes from 10 to 500, keeping alpha,
	 * then applies the same depth power to alpha.
	 */
	protected String fogFragmentSource = " #ifdef GL_ES \n" + 
				" precision lowp float; \n" + 
				" #endif \n" +
				" uniform vec3 u_col;\n" +
				" void main(void) \n" +
				" {\t \n"
				+ "   float depth = gl_FragCoord.z / gl_FragCoord.w;\n"
				+ "   float fogFactor = smoothstep( 10., 500., depth );\n"
				+ "   vec3 fogColor = vec3(0.); \n"
				+ "   float col = pow( gl_FragCoord.z, 200.0 ); \n" 
				+ " \tgl_FragColor = vec4(col); \n"
				+ " \tgl_FragColor.rgb *= u_col; \n"
				+ "   gl_FragColor = mix( gl_FragColor, vec4( fogColor, gl_FragColor.w ), fogFactor );" 
				+ "   gl_FragColor.w *= col;\t\n "
				+ "} "; 
				
	/**
	 * Skips the depth power and uses only the fog factor, which ramps from 45 to 500; alpha is
	 * further scaled by u_opacity.
	 */
	protected String depthFogFragmentSource = " #ifdef GL_ES \n" + 
				" precision lowp float; \n" + 
				" #endif \n" +
				" uniform vec3 u_col;\n" +
				" uniform float u_opacity;\n" +
				" void main(void) \n" +
				" {\t \n"
				+ "   float depth = gl_FragCoord.z / gl_FragCoord.w;\n"
				+ "   float fogFactor = smoothstep( 45., 500., depth );\n"
				+ " \tgl_FragColor = vec4(fogFactor, fogFactor, fogFactor, fogFactor * u_opacity);\t \n"
				+ " \tgl_FragColor.rgb *= u_col; \n"
				+ " } ";
				

	ShaderProgram program;
	int type;
	int colorLocation;
	/**
	 * u_opacity is declared only in the depth-fog source and is set only when type is 2.
	 */
	int opacityLocation;
	
	int worldTransLocation;
	int projTransLocation;
	
	public DiskShader(int type){
		this.type = type;
	}
	
	// Compiles the program for the chosen type and looks up its uniforms.
	@Override
	public void init() {
		// Type 0 selects the fog source, 2 the depth-fog source, and any other value the depth
		// source.
		program = new ShaderProgram(vertexSource, type == 0 
				? fogFragmentSource 
				: (type == 2 ? depthFogFragmentSource : depthFragmentSource));
		if (!program.isCompiled()) 
			throw new GdxRuntimeException(program.getLog());
		
		Gdx.app.log( type == 0 ? "Disk simple shader" : ( type == 2 ? "Disk depth shader" : "Disk shader"), "shader compiled successfully!");
		
		projTransLocation = program.getUniformLocation("u_projTrans");
		worldTransLocation = program.getUniformLocation("u_worldTrans");
		colorLocation = program.getUniformLocation("u_col");
		opacityLocation = program.getUniformLocation("u_opacity");
	}

	@Override
	public boolean canRender(Renderable instance) {
		return true; 
	}

	@Override
	public int compareTo(Shader other) {
		return 0;
	}

	@Override
	public void begin(Camera camera, RenderContext context) {
		program.begin();
		program.setUniformMatrix(projTransLocation, camera.combined);
		program.setUniformf(colorLocation, BeltSettings.diskColor.r, BeltSettings.diskColor.g, BeltSettings.diskColor.b);
		
		// Type 2 keeps whatever depth test the context already has, while the other types test
		// with LEQUAL so fragments at equal depth still pass. Both branches cull front faces and
		// blend by source alpha.
		if(type == 2) {
			program.setUniformf(opacityLocation, BeltSettings.glowIntensity);
			Gdx.gl20.glEnable(GL20.GL_BLEND);
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			context.setCullFace(GL20.GL_FRONT);
			
		} else {
			context.setDepthTest(GL20.GL_LEQUAL);
			context.setCullFace(GL20.GL_FRONT);
			Gdx.gl20.glEnable(GL20.GL_BLEND);
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	@Override
	public void render(Renderable renderable) {
		// Only the world matrix changes per renderable; the projection was set once in begin.
		program.setUniformMatrix(worldTransLocation, renderable.worldTransform);
		renderable.meshPart.render(program);
	}

	@Override
	public void end() {
		program.end();
	}

	@Override
	public void dispose() {
		program.dispose();
	}

}
