package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Holds the full-screen post-processing programs and their uniform locations. All four share one
 * quad vertex shader.
 */
public class PostProcessShaders {
	
	public ShaderProgram hBlurProgram;
	public int hBlurTextureLocation;
	public int hBlurResLocation;
	public int hBlurSizeLocation;
	
	public ShaderProgram vBlurProgram;
	public int vBlurTextureLocation;
	public int vBlurResLocation;
	public int vBlurSizeLocation;
	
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
	
	public ShaderProgram hyperSpeedProgram;
	public int hyperSceneLocation;
	public int hyperResLocation;
	public int hyperTimeLocation;
	public int hyperStrengthLocation;
	public int hyperShakeEnabledLocation;
	public int hyperBlurEnabledLocation;
	
	/**
	 * A compile failure here is only logged. Construction continues and the locations are still
	 * looked up for that program.
	 */
	public PostProcessShaders(){
		
		hBlurProgram = new ShaderProgram(Shaders.fullscreenQuadVertexShader, Shaders.horizontalBlurFragmentShader);
		if (hBlurProgram.c()) 
			Gdx.app.a( "shaderHBlur", "shader compiled successfully!");
		else 
			Gdx.app.a( "shaderHBlur", hBlurProgram.b());
		
		hBlurTextureLocation = hBlurProgram.c("u_texture");
		hBlurResLocation = hBlurProgram.c("u_res");
		hBlurSizeLocation = hBlurProgram.c("u_blur_size");
		
		vBlurProgram = new ShaderProgram(Shaders.fullscreenQuadVertexShader, Shaders.verticalBlurFragmentShader);
		if (vBlurProgram.c()) 
			Gdx.app.a( "shaderVBlur", "shader compiled successfully!");
		else 
			Gdx.app.a( "shaderVBlur", vBlurProgram.b());
		
		vBlurTextureLocation = vBlurProgram.c("u_texture");
		vBlurResLocation = vBlurProgram.c("u_res");
		vBlurSizeLocation = vBlurProgram.c("u_blur_size");
		
		// The composite pass samples the motion, volumetric shadow, lens flare, grain, disk and
		// scene textures. It also takes resolution, density, grain and shadow toggles.
		mixProgram = new ShaderProgram(Shaders.fullscreenQuadVertexShader, Shaders.lensFlareCompositeFragmentShader);
		if (mixProgram.c()) 
			Gdx.app.a( "mix", "shader compiled successfully!");
		else 
			Gdx.app.a( "mix", mixProgram.b());
		
		mixMotionEffectLocation = mixProgram.c("u_texture_motion_effect");
		mixVolShadowLocation = mixProgram.c("u_texture_vol_shadow");
		mixLensFlareLocation = mixProgram.c("u_texture_lens_flare");
		mixGrainLocation = mixProgram.c("u_texture_grain");
		mixDiskLocation = mixProgram.c("u_texture_disk");
		mixTextureLocation = mixProgram.c("u_texture");
		mixResLocation = mixProgram.c("u_res");
		mixDensityLocation = mixProgram.c("u_density");
		mixGrainEffectLocation = mixProgram.c("u_grain_effect");
		mixShadowEnabledLocation = mixProgram.c("u_shadow_enabled");

		hyperSpeedProgram = new ShaderProgram(Shaders.fullscreenQuadVertexShader, Shaders.screenShakeBlurFragmentShader);
		if (hyperSpeedProgram.c()) 
			Gdx.app.a( "hyperSpeedShader", "shader compiled successfully!");
		else 
			Gdx.app.a( "hyperSpeedShader", hyperSpeedProgram.b());
		
		hyperSceneLocation = hyperSpeedProgram.c("u_texture_scene");
		hyperResLocation = hyperSpeedProgram.c("u_res");
		hyperTimeLocation = hyperSpeedProgram.c("u_time");
		hyperStrengthLocation = hyperSpeedProgram.c("u_strength");
		hyperShakeEnabledLocation = hyperSpeedProgram.c("u_shake_enabled");
		hyperBlurEnabledLocation = hyperSpeedProgram.c("u_blur_enabled");
	}
	
    /**
     * Each program is released once and its field set to null, so a second call does nothing.
     * After this, the program fields are null while the stored locations remain.
     */
    public void dispose(){
    	if(hBlurProgram != null){
    		hBlurProgram.d();
    		hBlurProgram = null;
    	}
    	if(vBlurProgram != null){
    		vBlurProgram.d();
    		vBlurProgram = null;
    	}
    	if(mixProgram != null){
    		mixProgram.d();
    		mixProgram = null;
    	}
    	if(hyperSpeedProgram != null){
    		hyperSpeedProgram.d();
    		hyperSpeedProgram = null;
    	}
    }
}
