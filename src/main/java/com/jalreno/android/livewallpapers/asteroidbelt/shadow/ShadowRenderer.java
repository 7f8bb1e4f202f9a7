package com.jalreno.android.livewallpapers.asteroidbelt.shadow;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.i;
import com.badlogic.gdx.graphics.l;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.math.Matrix4;
import com.jalreno.android.livewallpapers.asteroidbelt.BeltSettings;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Asteroid;
import com.jalreno.android.livewallpapers.asteroidbelt.render.BoundedInstance;
import com.jalreno.android.livewallpapers.asteroidbelt.render.PostProcessShaders;

/**
 * Draws asteroid shadow volumes and silhouettes into a reduced-size target, then blurs the result
 * in two passes. The final result always ends up in volumeFbo.
 */
public class ShadowRenderer {
	
	int gridDivisor = 8;
	float lightRange = 256f; 
	
	int[] blendSrc = new int[15];
	int[] blendDst = new int[15];
	int srcBlendIndex = 6; 
	int dstBlendIndex = 7;
	
	com.badlogic.gdx.graphics.a_2 camera;
	i modelBatch;
	BoundedInstance shadowVolume;
	PostProcessShaders shadowMaps;
	
	int tileWidth;
	int tileHeight;
	
	com.badlogic.gdx.graphics.glutils.c volumeFbo;
	com.badlogic.gdx.graphics.glutils.c objectFbo;
	
	ShadowShader volumeShader;
	ShadowShader objectShader;
	
	Asteroid[] asteroidBuffer;
	
	f_2 batch;
	
	public ShadowRenderer(com.badlogic.gdx.graphics.a_2 camera, i modelBatch, e_2 environment, PostProcessShaders passes){
		this.camera = camera;
		this.modelBatch = modelBatch;
		this.shadowVolume = new BoundedInstance(environment);
		this.shadowMaps = passes;
		
		// Integer division drops the remainder. For example, 1080 / 8 = 135, and 1085 / 8 is also
		// 135.
		this.tileWidth = g.b.b() / gridDivisor;
		this.tileHeight = g.b.c() / gridDivisor;
		
		volumeFbo = new com.badlogic.gdx.graphics.glutils.c(l.c.RGBA8888, tileWidth, tileHeight, false);
		objectFbo = new com.badlogic.gdx.graphics.glutils.c(l.c.RGBA8888, tileWidth, tileHeight, false);
		
		volumeShader = new ShadowShader(true);
		volumeShader.a();
		objectShader = new ShadowShader(false);
		objectShader.a();
		
		asteroidBuffer = new Asteroid[BeltSettings.asteroidParticles];
		batch = new f_2(new DistanceComparator());
		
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
	
	public n getVolumeTexture(){
		return (n) volumeFbo.a();
	}
	
	public void setCamera(com.badlogic.gdx.graphics.a_2 camera){
		this.camera = camera;
	}
	

	public void render(Asteroid... asteroids) {
		// The clear color is set once and applies to all three clears below, including the ones
		// before each blur pass.
		g.g.glClearColor(1f, 1f, 1f, 1f);
		
		//init
		volumeFbo.f();
		g.g.glClear(16640);//color and depth buffer
		
		//create volume mask & object silhouette 
		batch.a(camera);
		
		g.g.glEnable(3042);//blending
		g.h.glBlendFunc(1, 771);
		
		for(int i = 0; i < asteroids.length; i++){
			//create volume primitive
			final Matrix4 asteroidMatrix = asteroids[i].getTransform();
			final com.badlogic.gdx.math.n position = asteroidMatrix.b(com.badlogic.gdx.math.n.g);
			
			final float depth = position.d(camera.a);
			// Asteroids at 200 or more are skipped. The silhouette loop below uses the same
			// cutoff.
			if(depth>=200){
				continue;
			}
			
			//apply transformation of source asteroid
			shadowVolume.f.b();
			shadowVolume.f.d(position);
			shadowVolume.f.a(asteroidMatrix.c(com.badlogic.gdx.math.n.g));
			shadowVolume.f.a(25f);
			shadowVolume.f.e(0f, 1f, 0f, asteroids[i].getAngle());
			if(shadowVolume.isVisible(camera))
				batch.a(shadowVolume, volumeShader);
		}
		
		//object silhouette
		for(int i = 0; i < asteroids.length; i++){
			if(asteroids[i].getDepth()>=200){
				continue;
			}
			final BoundedInstance object = asteroids[i].getInstance();
			if(object.isVisible(camera)){
				batch.a(object, objectShader);
			}
		}
		
		batch.b();//render all 
		volumeFbo.h();
		// Blending is turned off before the blur passes, so their output replaces the target
		// instead of mixing with it.
		g.g.glDisable(3042);
		
		//first blur pass, into objectFbo
		objectFbo.f();
		g.g.glClear(16640);
		shadowMaps.hBlurProgram.e();
		shadowMaps.hBlurProgram.a(shadowMaps.hBlurResLocation, tileWidth, tileHeight);
		shadowMaps.hBlurProgram.a(shadowMaps.hBlurSizeLocation, lightRange);
		((n) volumeFbo.a()).a(0);
		shadowMaps.hBlurProgram.a(shadowMaps.hBlurTextureLocation, 0);
		modelBatch.a(shadowMaps.hBlurProgram, 4);
		shadowMaps.hBlurProgram.f();
		
		objectFbo.h();
		volumeFbo.f();
		g.g.glClear(16640);
		
		//second blur pass, back into volumeFbo
		shadowMaps.vBlurProgram.e();
		shadowMaps.vBlurProgram.a(shadowMaps.vBlurResLocation, tileWidth, tileHeight);
		shadowMaps.vBlurProgram.a(shadowMaps.vBlurSizeLocation, lightRange);
		((n) objectFbo.a()).a(0);
		shadowMaps.vBlurProgram.a(shadowMaps.vBlurTextureLocation, 0);
		modelBatch.a(shadowMaps.vBlurProgram, 4);
		shadowMaps.vBlurProgram.f();
		
		volumeFbo.h();
	}

	public void dispose(){
		// Each field is nulled after release, so a second dispose call does nothing. modelBatch
		// and shadowMaps are passed in and are not released here.
		if(volumeFbo != null){
			volumeFbo.d();
			volumeFbo = null;
		}
		if(objectFbo != null){
			objectFbo.d();
			objectFbo = null;
		}
		if(volumeShader != null){
			volumeShader.d();
			volumeShader = null;
		}
		if(objectShader != null){
			objectShader.d();
			objectShader = null;
		}
		if(batch != null){
			batch.d();
			batch = null;
		}
	}
}
