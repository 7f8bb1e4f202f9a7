/*
 * Wraps a model instance with a bounding sphere taken once from its model's box, so a caller can
 * test it against a camera frustum before drawing.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.render;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class BoundedInstance extends ModelInstance {
	
	public final Vector3 center = new Vector3();
	public final Vector3 dimensions = new Vector3();
	public final Vector3 worldCenter = new Vector3();
	public final float radius;
	
    private static final BoundingBox tmpBounds = new BoundingBox();
    private Vector3 scratch = new Vector3();
    
	public BoundedInstance(Model model) {
		super(model);
		
		calculateBoundingBox(tmpBounds);
		center.set(tmpBounds.getCenter(Vector3.Zero));
		dimensions.set(tmpBounds.getDimensions(Vector3.Zero));
		// Half the box diagonal, so the sphere encloses the box: dimensions 2×2×1 give a diagonal
		// of 3 and a radius of 1.5.
		radius = dimensions.len() / 2f;
	}
	
	public boolean isVisible(Camera camera) {
		transform.getTranslation(scratch);
		scratch.add(center);
		// The sphere sits at the translation plus the model-space center; only the x scale
		// enlarges the radius, and the 1.5 factor widens it further.
		return camera.frustum.sphereInFrustum(scratch, radius * transform.getScale(Vector3.Zero).x * 1.5f);
	}

}
