/*
 * Compiles four full-screen programs that share one vertex source, and caches their uniform
 * locations in public fields for the caller to set. The constructor builds the blur pair, the
 * composite program and the hyper-speed program once, and it needs a current GL context. dispose
 * releases all four. A failed compile is only logged, so construction still finishes and the
 * location lookups run against that program.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class PostProcessShaders {
	
	/**
	 * The horizontal and vertical blur programs read the same three uniform names, so the same
	 * texture, resolution and size settings can be applied to either.
	 */
	public ShaderProgram hBlurProgram;
	public int hBlurTextureLocation;
	public int hBlurResLocation;
	public int hBlurSizeLocation;
	
	public ShaderProgram vBlurProgram;
	public int vBlurTextureLocation;
	public int vBlurResLocation;
	public int vBlurSizeLocation;
	
	/**
	 * Built from lensFlareCompositeFragmentShader; its locations cover six sampler names plus
	 * resolution, density, grain-effect and shadow-enabled values.
	 */
	public ShaderProgram mixProgram;
	public int mixMotionEffectLocation;
	public int mixVolShadowLocation;
	public int mixLensFlareLocation;
	public int mixGrainLocation;
	public int mixDiskLocation;
	public int mixTextureLocation;
	public int mixResLocation;
	public int mixDensityLocation;
	public int mixGrainEffectLocation;
	public int mixShadowEnabledLocation;
	
	/**
	 * Built from screenShakeBlurFragmentShader; time, strength and the two enable flags are set
	 * through these locations.
	 */
	public ShaderProgram hyperSpeedProgram;
	public int hyperSceneLocation;
	public int hyperResLocation;
	public int hyperTimeLocation;
	public int hyperStrengthLocation;
	public int hyperShakeEnabledLocation;
	public int hyperBlurEnabledLocation;
	
	public PostProcessShaders(){
		
		hBlurProgram = new ShaderProgram(Shaders.fullscreenQuadVertexShader, Shaders.horizontalBlurFragmentShader);
		if (hBlurProgram.isCompiled()) 
			Gdx.app.log( "shaderHBlur", "shader compiled successfully!");
		else 
			Gdx.app.log( "shaderHBlur", hBlurProgram.getLog());
		
		// Locations are read right after each compile, so each program's fields hold from
		// construction until dispose.
		hBlurTextureLocation = hBlurProgram.getUniformLocation("u_texture");
		hBlurResLocation = hBlurProgram.getUniformLocation("u_res");
		hBlurSizeLocation = hBlurProgram.getUniformLocation("u_blur_size");
		
		vBlurProgram = new ShaderProgram(Shaders.fullscreenQuadVertexShader, Shaders.verticalBlurFragmentShader);
		if (vBlurProgram.isCompiled()) 
			Gdx.app.log( "shaderVBlur", "shader compiled successfully!");
		else 
			Gdx.app.log( "shaderVBlur", vBlurProgram.getLog());
		
		vBlurTextureLocation = vBlurProgram.getUniformLocation("u_texture");
		vBlurResLocation = vBlurProgram.getUniformLocation("u_res");
		vBlurSizeLocation = vBlurProgram.getUniformLocation("u_blur_size");
		
		mixProgram = new ShaderProgram(Shaders.fullscreenQuadVertexShader, Shaders.lensFlareCompositeFragmentShader);
		if (mixProgram.isCompiled()) 
			Gdx.app.log( "mix", "shader compiled successfully!");
		else 
			Gdx.app.log( "mix", mixProgram.getLog());
		
		mixMotionEffectLocation = mixProgram.getUniformLocation("u_texture_motion_effect");
		mixVolShadowLocation = mixProgram.getUniformLocation("u_texture_vol_shadow");
		mixLensFlareLocation = mixProgram.getUniformLocation("u_texture_lens_flare");
		mixGrainLocation = mixProgram.getUniformLocation("u_texture_grain");
		mixDiskLocation = mixProgram.getUniformLocation("u_texture_disk");
		mixTextureLocation = mixProgram.getUniformLocation("u_texture");
		mixResLocation = mixProgram.getUniformLocation("u_res");
		mixDensityLocation = mixProgram.getUniformLocation("u_density");
		mixGrainEffectLocation = mixProgram.getUniformLocation("u_grain_effect");
		mixShadowEnabledLocation = mixProgram.getUniformLocation("u_shadow_enabled");

		hyperSpeedProgram = new ShaderProgram(Shaders.fullscreenQuadVertexShader, Shaders.screenShakeBlurFragmentShader);
		if (hyperSpeedProgram.isCompiled()) 
			Gdx.app.log( "hyperSpeedShader", "shader compiled successfully!");
		else 
			Gdx.app.log( "hyperSpeedShader", hyperSpeedProgram.getLog());
		
		hyperSceneLocation = hyperSpeedProgram.getUniformLocation("u_texture_scene");
		hyperResLocation = hyperSpeedProgram.getUniformLocation("u_res");
		hyperTimeLocation = hyperSpeedProgram.getUniformLocation("u_time");
		hyperStrengthLocation = hyperSpeedProgram.getUniformLocation("u_strength");
		hyperShakeEnabledLocation = hyperSpeedProgram.getUniformLocation("u_shake_enabled");
		hyperBlurEnabledLocation = hyperSpeedProgram.getUniformLocation("u_blur_enabled");
	}
	
    /**
     * Each program is disposed at most once and its field set to null, so calling dispose again
     * does nothing, but any later use of these fields meets null.
     */
    public void dispose(){
    	if(hBlurProgram != null){
    		hBlurProgram.dispose();
    		hBlurProgram = null;
    	}
    	if(vBlurProgram != null){
    		vBlurProgram.dispose();
    		vBlurProgram = null;
    	}
    	if(mixProgram != null){
    		mixProgram.dispose();
    		mixProgram = null;
    	}
    	if(hyperSpeedProgram != null){
    		hyperSpeedProgram.dispose();
    		hyperSpeedProgram = null;
    	}
    }
}
