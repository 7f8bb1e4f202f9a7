package com.jalreno.android.livewallpapers.asteroidbelt.shadow;

import com.badlogic.gdx.graphics.a.h.f;
import com.badlogic.gdx.graphics.a.h_2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.n;

import java.util.Comparator;

/**
 * Orders renderables by a per-renderable value measured against the stored camera. The scratch
 * vectors positionA and positionB are reused on every call, so one instance serves one sort at a
 * time.
 */
public class DistanceComparator implements f, Comparator {
	private com.badlogic.gdx.graphics.a_2 camera;
	private final n positionA = new n();
	private final n positionB = new n();
	private final n tmp1 = new n();
	private final n tmp2 = new n();
	private final n tmp3 = new n();
	private final n tmp4 = new n();

	private n transformPosition (Matrix4 trans, n localPos, n out) {
		
		if (localPos.d()) {
			trans.b(out);//translation only
		}else if(!trans.k()){
			trans.b(out).b(localPos);
		}else{
			out.a(localPos).a(trans);
		}
		
		return out;
	}
	
	/**
	 * The int cast truncates toward zero, so values less than 1 apart compare as equal. For
	 * example, 3.7 - 3.2 gives 0.
	 */
	public int compareDistance(h_2 a, h_2 b){
		transformPosition(a.a, a.b.f, positionA);
		transformPosition(b.a, b.b.f, positionB);
		
		final float a1 = positionA.e(this.camera.a);
		final float b1 = positionB.e(this.camera.a);
		
		return (int) (b1-a1);
	}
	
	/** Sorts the array of renderables from farthest to closest. */
	@Override
	public void a (com.badlogic.gdx.graphics.a_2 camera, com.badlogic.gdx.utils.a_2<h_2> renderables) {
		// The camera is stored before sorting because compare reads it through compareDistance.
		this.camera = camera;
		renderables.a(this);
	}

	@Override
	public int compare (Object arg0, Object arg1) {
		return compareDistance((h_2)arg0, (h_2)arg1);
	}
	
	

}
