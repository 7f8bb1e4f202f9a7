/*
 * Builds a blurred shadow mask for nearby asteroids in a low-resolution offscreen buffer. render
 * clears volumeFbo to white and draws two things through one ModelBatch sorted by
 * DistanceComparator. It draws each close asteroid's scaled and rotated volume mesh with
 * volumeShader, and each close asteroid model with objectShader. It then blurs horizontally from
 * volumeFbo into objectFbo and vertically back into volumeFbo, so the finished mask is read
 * through getVolumeTexture. Both buffers, both shaders and the batch are created in the
 * constructor and released by dispose.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.shadow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Asteroid;
import com.jalreno.android.livewallpapers.asteroidbelt.render.BoundedInstance;
import com.jalreno.android.livewallpapers.asteroidbelt.render.PostProcessShaders;

public class ShadowRenderer {
	
	/**
	 * Both buffers are the screen size divided by this value: a 1080x1920 screen gives 135x240
	 * tiles.
	 */
	int gridDivisor = 8;
	/**
	 * Passed as the blur size uniform to both blur passes.
	 */
	float lightRange = 256f; 
	
	int[] blendSrc = new int[15];
	int[] blendDst = new int[15];
	int srcBlendIndex = 6; 
	int dstBlendIndex = 7;
	
	com.badlogic.gdx.graphics.Camera camera;
	Mesh quad;
	BoundedInstance shadowVolume;
	PostProcessShaders shadowMaps;
	
	int tileWidth;
	int tileHeight;
	
	com.badlogic.gdx.graphics.glutils.FrameBuffer volumeFbo;
	com.badlogic.gdx.graphics.glutils.FrameBuffer objectFbo;
	
	ShadowShader volumeShader;
	ShadowShader objectShader;
	
	Asteroid[] asteroidBuffer;
	
	ModelBatch batch;
	
	public ShadowRenderer(com.badlogic.gdx.graphics.Camera camera, Mesh quad, Model volumeModel, PostProcessShaders passes){
		this.camera = camera;
		this.quad = quad;
		this.shadowVolume = new BoundedInstance(volumeModel);
		this.shadowMaps = passes;
		
		// Integer division truncates, so 1085/8 also gives 135.
		this.tileWidth = Gdx.graphics.getWidth() / gridDivisor;
		this.tileHeight = Gdx.graphics.getHeight() / gridDivisor;
		
		volumeFbo = new com.badlogic.gdx.graphics.glutils.FrameBuffer(Pixmap.Format.RGBA8888, tileWidth, tileHeight, false);
		objectFbo = new com.badlogic.gdx.graphics.glutils.FrameBuffer(Pixmap.Format.RGBA8888, tileWidth, tileHeight, false);
		
		volumeShader = new ShadowShader(true);
		volumeShader.init();
		objectShader = new ShadowShader(false);
		objectShader.init();
		
		asteroidBuffer = new Asteroid[BeltSettings.asteroidParticles];
		batch = new ModelBatch(new DistanceComparator());
		
		//OpenGL blend factor values
		blendSrc[0] = 0;                         
		blendSrc[1] = 1;         
		blendSrc[2] = 768;         
		blendSrc[3] = 769;         
		blendSrc[4] = 774;         
		blendSrc[5] = 775;         
		blendSrc[6] = 770;         
		blendSrc[7] = 771;                          
		blendSrc[8] = 772;         
		blendSrc[9] = 773;         
		blendSrc[10] = 32769;         
		blendSrc[11] = 32770;         
		blendSrc[12] = 32771;         
		blendSrc[13] = 32772;         
		blendSrc[14] = 776;
		
		blendDst[0] = 0;                         
		blendDst[1] = 1;         
		blendDst[2] = 768;         
		blendDst[3] = 769;         
		blendDst[4] = 774;         
		blendDst[5] = 775;         
		blendDst[6] = 770;         
		blendDst[7] = 771;                          
		blendDst[8] = 772;         
		blendDst[9] = 773;         
		blendDst[10] = 32769;         
		blendDst[11] = 32770;         
		blendDst[12] = 32771;         
		blendDst[13] = 32772;
	}
	
	/**
	 * Holds the final blurred mask after render. volumeFbo is null after dispose, so this can only
	 * be called before it.
	 */
	public Texture getVolumeTexture(){
		return volumeFbo.getColorBufferTexture();
	}
	
	/**
	 * Replaces the camera used for distance cutoffs, visibility tests and the batch.
	 */
	public void setCamera(com.badlogic.gdx.graphics.Camera camera){
		this.camera = camera;
	}
	

	public void render(Asteroid... asteroids) {
		// The clear color is set once and is used by every clear below, so any area with no shadow
		// stays white in both buffers.
		Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
		
		//init
		volumeFbo.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		//create volume mask & object silhouette 
		batch.begin(camera);
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Source color is added at full weight over the destination, which is scaled by one minus
		// source alpha.
		Gdx.gl20.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		for(int i = 0; i < asteroids.length; i++){
			//create volume primitive
			final Matrix4 asteroidMatrix = asteroids[i].getTransform();
			final com.badlogic.gdx.math.Vector3 position = asteroidMatrix.getTranslation(com.badlogic.gdx.math.Vector3.Zero);
			
			// Volumes of asteroids 200 or more units from the camera are skipped.
			final float depth = position.dst(camera.position);
			if(depth>=200){
				continue;
			}
			
			//apply transformation of source asteroid
			shadowVolume.transform.idt();
			shadowVolume.transform.translate(position);
			shadowVolume.transform.scl(asteroidMatrix.getScale(com.badlogic.gdx.math.Vector3.Zero));
			shadowVolume.transform.scl(25f);
			shadowVolume.transform.rotate(0f, 1f, 0f, asteroids[i].getAngle());
			// Only volumes whose bounds pass the camera test are queued, and queued volumes are
			// drawn at batch.end.
			if(shadowVolume.isVisible(camera))
				batch.render(shadowVolume, volumeShader);
		}
		
		//object silhouette
		for(int i = 0; i < asteroids.length; i++){
			// The models use the same 200-unit cutoff, taken from the asteroid's own getDistance.
			if(asteroids[i].getDistance()>=200){
				continue;
			}
			final BoundedInstance object = asteroids[i].getModel();
			if(object.isVisible(camera)){
				batch.render(object, objectShader);
			}
		}
		
		// Every queued renderable is drawn here, in the far-to-near order from DistanceComparator.
		batch.end();//render all 
		volumeFbo.end();
		// Blending is turned off before the blur passes, so each pass overwrites its target.
		Gdx.gl.glDisable(GL20.GL_BLEND);
		
		//first blur pass, into objectFbo
		objectFbo.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		shadowMaps.hBlurProgram.begin();
		// The blur reads the tile resolution, so the sample step matches the small buffer and not
		// the screen.
		shadowMaps.hBlurProgram.setUniformf(shadowMaps.hBlurResLocation, tileWidth, tileHeight);
		shadowMaps.hBlurProgram.setUniformf(shadowMaps.hBlurSizeLocation, lightRange);
		volumeFbo.getColorBufferTexture().bind(0);
		shadowMaps.hBlurProgram.setUniformi(shadowMaps.hBlurTextureLocation, 0);
		quad.render(shadowMaps.hBlurProgram, GL20.GL_TRIANGLES);
		shadowMaps.hBlurProgram.end();
		
		objectFbo.end();
		// volumeFbo can be cleared and reused as the second target because the first pass has
		// already copied its contents into objectFbo.
		volumeFbo.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		//second blur pass, back into volumeFbo
		shadowMaps.vBlurProgram.begin();
		shadowMaps.vBlurProgram.setUniformf(shadowMaps.vBlurResLocation, tileWidth, tileHeight);
		shadowMaps.vBlurProgram.setUniformf(shadowMaps.vBlurSizeLocation, lightRange);
		objectFbo.getColorBufferTexture().bind(0);
		shadowMaps.vBlurProgram.setUniformi(shadowMaps.vBlurTextureLocation, 0);
		quad.render(shadowMaps.vBlurProgram, GL20.GL_TRIANGLES);
		shadowMaps.vBlurProgram.end();
		
		// After this the blurred result is in volumeFbo, and objectFbo holds only the half-blurred
		// copy.
		volumeFbo.end();
	}

	public void dispose(){
		// Each field is nulled after release, so a second dispose call does nothing. quad
		// and shadowMaps are passed in and are not released here.
		if(volumeFbo != null){
			volumeFbo.dispose();
			volumeFbo = null;
		}
		if(objectFbo != null){
			objectFbo.dispose();
			objectFbo = null;
		}
		if(volumeShader != null){
			volumeShader.dispose();
			volumeShader = null;
		}
		if(objectShader != null){
			objectShader.dispose();
			objectShader = null;
		}
		if(batch != null){
			batch.dispose();
			batch = null;
		}
	}
}
