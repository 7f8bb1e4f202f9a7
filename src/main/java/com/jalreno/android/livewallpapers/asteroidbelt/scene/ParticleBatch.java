/*
 * Serves as the DecalBatch group strategy for the particle field. On each flush, DecalBatch calls
 * beforeGroups, then beforeGroup and afterGroup for each group, then afterGroups. beforeGroups
 * binds the single program and uploads the camera's combined matrix, texture unit 0, and the
 * alpha, radius and stretch values the scene writes into the public fields before flushing.
 * afterGroups unbinds the program and turns depth testing off again.
 */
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
import com.badlogic.gdx.utils.ObjectMap;
import com.jalreno.android.livewallpapers.asteroidbelt.render.Shaders;

import java.util.Comparator;
import java.util.Iterator;

/**
 * One shader serves every group. Group 0 is regrouped by material. Group 1 is sorted and drawn
 * with blending, and decideGroup picks group 0 when getMaterial().isOpaque() is true.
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
	 * Recycles the per-material arrays built in beforeGroup, so regrouping does not allocate a new
	 * array for each material every frame.
	 */
	Pool<Array<Decal>> renderablePool = new Pool<Array<Decal>>(16) {
		@Override
		protected Array<Decal> newObject() {
			return new Array<Decal>(); 
		}
	};

   	private final Comparator<Decal> comparator;
    
	Array<Array<Decal>> batches = new Array<Array<Decal>>();
	ObjectMap<DecalMaterial, Array<Decal>> batchMap = new ObjectMap<DecalMaterial, Array<Decal>>();
	
	public Vector3 stretchVector = new Vector3();
    
	Camera cameraData;

	public ParticleBatch(Camera cameraData) {
		// The default comparator measures distance from the camera passed to this constructor;
		// setCamera changes the matrix upload but not this comparison.
		this(cameraData,
             new Comparator() {
                 public int compareByDistance(Camera camera, Decal a, Decal b) {
                     float da = camera.position.dst(a.getPosition());
                     float db = camera.position.dst(b.getPosition());
                     // Farther decals sort first: with da = 10 and db = 4, signum(-6) is -1, so a
                     // comes before b.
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

	private void initShader() {
		String vertexShaderCode;
		vertexShaderCode =	Shaders.stretchVertexShader;
		
		String fragmentShaderCode;
		fragmentShaderCode =	Shaders.spriteFragmentShader;
		
		shader = new ShaderProgram(vertexShaderCode, fragmentShaderCode);
		if (!shader.isCompiled())
			throw new IllegalArgumentException("couldn't compile shader: "
												+ shader.getLog());
		
		projectionViewLocation = shader.getUniformLocation("u_projectionViewMatrix");
		textureLocation = shader.getUniformLocation("u_texture");
		alphaLocation = shader.getUniformLocation("u_alpha");
		radiusLocation = shader.getUniformLocation("u_radius");
		stretchLocation = shader.getUniformLocation("u_StretchVector");
	}
	
	@Override
	public int decideGroup(Decal renderable) {
		return renderable.getMaterial().isOpaque() ? 0 : 1;
	}

	@Override
	public ShaderProgram getGroupShader(int group) {
		// Every group shares one program, which beforeGroups has already bound and configured.
		return shader;
	}
	
	@Override
	public void beforeGroups() {
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		
		shader.begin();
		shader.setUniformMatrix(projectionViewLocation, cameraData.combined);
		shader.setUniformi(textureLocation, 0); 
		shader.setUniformf(alphaLocation, alpha);
		shader.setUniformf(radiusLocation, radius);
		// nor() normalizes stretchVector in place. Since the scene assigns it the shared velocity
		// object, that vector stays unit length after this call until updateSpeed sets it again.
		shader.setUniformf(stretchLocation, stretchVector.nor());
	}
	
	@Override
	public void beforeGroup(int group, Array<Decal> renderables) {
		// Blending enabled here is turned off again in afterGroup.
		if (group == 1) {
			// translucent decals are drawn back to front
			Gdx.gl.glEnable(GL20.GL_BLEND);
	        
	        renderables.sort(comparator);
		} else {
			// opaque decals are regrouped by material
			for (int i = 0, s = renderables.size; i < s; ++i) {
           		Decal renderable = renderables.get(i);
           	 	
           		// Decals that share a material are collected into one pooled array; a material
           		// seen for the first time gets a new array, recorded in both batches and batchMap.
           		Array<Decal> batch = batchMap.get(renderable.getMaterial());
           		if (batch == null) {
           			batch = renderablePool.obtain();
           			batch.clear();

           			batches.add(batch);
           			batchMap.put(renderable.getMaterial(), batch);
           		} 

           		batch.add(renderable);
           	}
			
			// The input array is refilled material by material in the map's iteration order, so
			// decals with the same material end up next to each other. The map is then emptied and
			// the arrays go back to the pool.
			renderables.clear();
			Iterator<Array<Decal>> iterator = batchMap.values().iterator();
           	while (iterator.hasNext()) {
           		renderables.addAll(iterator.next());
           	}
           	batchMap.clear();
           	
            renderablePool.freeAll(batches);
            batches.clear();
		}
	}
	
	public void setCamera(Camera cameraData) {
		this.cameraData = cameraData;
	}
	
	@Override
	public void afterGroups() {
		shader.end();
		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
	}
	
	@Override
	public void afterGroup(int group) {
		// Only group 1 turned blending on, so only group 1 turns it off.
		if (group == 1) {
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	@Override
	public void dispose() {
		if(shader != null) {
			shader.dispose();
		}
	}
}
