package com.jalreno.android.livewallpapers.asteroidbelt.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalMaterial;
import com.badlogic.gdx.graphics.g3d.decals.GroupStrategy;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.t;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Shaders;

import java.util.Comparator;
import java.util.Iterator;

/**
 * One shader serves every group. Group 0 is regrouped by material. Group 1 is sorted and drawn
 * with blending, and a(Decal) picks group 0 when renderable.f().b() is true.
 */
public class ParticleBatch
	implements GroupStrategy, Disposable
{
	ShaderProgram shader;
	public float alpha, radius;
	
	int projectionViewLocation;
	int textureLocation;
	int alphaLocation;
	int radiusLocation;
	int stretchLocation;

	/**
	 * The per-material lists are reused across flushes instead of being reallocated.
	 */
	Pool<Array<Decal>> renderablePool = new Pool<Array<Decal>>(16) {
		@Override
		protected Array<Decal> b() {
			return new Array<Decal>(); 
		}
	};

   	private final Comparator<Decal> comparator;
    
	Array<Array<Decal>> batches = new Array<Array<Decal>>();
	t<DecalMaterial, Array<Decal>> batchMap = new t<DecalMaterial, Array<Decal>>();
	
	public Vector3 stretchVector = new Vector3();
    
	Camera cameraData;

	/**
	 * Farther decals sort first, because positive db - da means b is nearer. The comparator reads
	 * the camera passed here, and setCamera does not change it.
	 */
	public ParticleBatch(Camera cameraData) {
		this(cameraData,
             new Comparator() {
                 public int compareByDistance(Camera camera, Decal a, Decal b) {
                     float da = camera.a.d(a.a());
                     float db = camera.a.d(b.a());
                     return (int)Math.signum(db - da);
                 }

                 @Override
                 public int compare(Object a, Object b) {
                     return compareByDistance(cameraData, (Decal)a, (Decal)b);
                 }
             });
	}
	
	public ParticleBatch(Camera cameraData, Comparator<Decal> comparator) {
		this.cameraData = cameraData;
		this.comparator = comparator;
		initShader();
	}

	/**
	 * A compile failure throws. The uniform names must match the sources in Shaders.
	 */
	private void initShader() {
		String vertexShaderCode;
		vertexShaderCode =	Shaders.particleVertexShader;
		
		String fragmentShaderCode;
		fragmentShaderCode =	Shaders.particleFragmentShader;
		
		shader = new ShaderProgram(vertexShaderCode, fragmentShaderCode);
		if (!shader.c())
			throw new IllegalArgumentException("couldn't compile shader: "
												+ shader.b());
		
		projectionViewLocation = shader.c("u_projectionViewMatrix");
		textureLocation = shader.c("u_texture");
		alphaLocation = shader.c("u_alpha");
		radiusLocation = shader.c("u_radius");
		stretchLocation = shader.c("u_StretchVector");
	}
	
	@Override
	public int a(Decal renderable) {
		return renderable.f().b() ? 0 : 1;
	}

	@Override
	public ShaderProgram a(int group) {
		return shader;
	}
	
	@Override
	public void a() {
		Gdx.g.glEnable(GL20.GL_DEPTH_TEST);
		
		shader.e();
		shader.a(projectionViewLocation, cameraData.f);
		shader.a(textureLocation, 0); 
		shader.a(alphaLocation, alpha);
		shader.a(radiusLocation, radius);
		shader.a(stretchLocation, stretchVector.c());
	}
	
	@Override
	public void a(int group, Array<Decal> renderables) {
		// Blending enabled here is turned off again in b(int).
		if (group == 1) {
			// translucent decals are drawn back to front
			Gdx.g.glEnable(GL20.GL_BLEND);
	        
	        renderables.a(comparator);
		} else {
			// opaque decals are regrouped by material
			for (int i = 0, s = renderables.b; i < s; ++i) {
           		Decal renderable = renderables.a(i);
           	 	
           		Array<Decal> batch = batchMap.a(renderable.f());
           		if (batch == null) {
           			// Pooled lists can hold decals from an earlier flush, so each one is emptied
           			// when taken.
           			batch = renderablePool.d();
           			batch.d();

           			// batches records every list taken this call, so all of them can go back to
           			// the pool together at the end.
           			batches.a(batch);
           			batchMap.a(renderable.f(), batch);
           		} 

           		batch.a(renderable);
           	}
			
			renderables.d();
			Iterator<Array<Decal>> iterator = batchMap.d().a();
           	while (iterator.hasNext()) {
           		renderables.a(iterator.next());
           	}
           	batchMap.a();
           	
            renderablePool.a(batches);
            batches.d();
		}
	}
	
	public void setCamera(Camera cameraData) {
		this.cameraData = cameraData;
	}
	
	@Override
	public void b() {
		shader.f();
		Gdx.g.glDisable(GL20.GL_DEPTH_TEST);
	}
	
	@Override
	public void b(int group) {
		if (group == 1) {
			Gdx.g.glDisable(GL20.GL_BLEND);
		}
	}

	@Override
	public void d() {
		if(shader != null) {
			shader.d();
		}
	}
}
