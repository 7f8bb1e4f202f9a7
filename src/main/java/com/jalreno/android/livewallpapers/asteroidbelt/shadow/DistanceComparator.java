/*
 * Orders libGDX renderables from farthest to nearest the camera, as the sorter a ModelBatch uses
 * before drawing. sort stores the camera and passes this object to Array.sort, which calls
 * compare, which casts both arguments and calls compareDistance. Each comparison moves both
 * mesh-part centers into world space in the shared positionA and positionB vectors, then compares
 * their squared distances to the camera.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.shadow;

import com.badlogic.gdx.graphics.g3d.utils.RenderableSorter;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.Comparator;

public class DistanceComparator implements RenderableSorter, Comparator {
	private com.badlogic.gdx.graphics.Camera camera;
	private final Vector3 positionA = new Vector3();
	private final Vector3 positionB = new Vector3();
	private final Vector3 tmp1 = new Vector3();
	private final Vector3 tmp2 = new Vector3();
	private final Vector3 tmp3 = new Vector3();
	private final Vector3 tmp4 = new Vector3();

	/**
	 * Writes the world position of localPos into out and returns out. A zero local point takes
	 * only the matrix translation, a matrix with no rotation or scale adds the translation to it,
	 * and any other matrix goes through a full multiply. Example: translation (10,0,0) with center
	 * (1,2,0) and no rotation gives (11,2,0).
	 */
	private Vector3 transformPosition (Matrix4 trans, Vector3 localPos, Vector3 out) {
		
		if (localPos.isZero()) {
			trans.getTranslation(out);//translation only
		}else if(!trans.hasRotationOrScaling()){
			trans.getTranslation(out).add(localPos);
		}else{
			out.set(localPos).mul(trans);
		}
		
		return out;
	}
	
	/**
	 * Float.compare keeps values less than 1 apart in order, so the sort stays transitive.
	 */
	public int compareDistance(Renderable a, Renderable b){
		transformPosition(a.worldTransform, a.meshPart.center, positionA);
		transformPosition(b.worldTransform, b.meshPart.center, positionB);
		
		final float distanceA = positionA.dst2(this.camera.position);
		final float distanceB = positionB.dst2(this.camera.position);
		
		// The arguments are swapped to reverse the order: squared distances a=400 and b=100 give
		// -1, so the farther a sorts first.
		return Float.compare(distanceB, distanceA);
	}
	
	/** Sorts the array of renderables from farthest to closest. */
	@Override
	public void sort (com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.utils.Array<Renderable> renderables) {
		// compare reads this camera, so it has to be set before the array is sorted.
		this.camera = camera;
		renderables.sort(this);
	}

	@Override
	public int compare (Object a, Object b) {
		return compareDistance((Renderable)a, (Renderable)b);
	}
	
	

}
