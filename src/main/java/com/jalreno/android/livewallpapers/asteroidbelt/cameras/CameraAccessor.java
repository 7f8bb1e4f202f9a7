package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import com.badlogic.gdx.graphics.a_2;

/**
 * Reads and writes groups of three floats from the a, b and c fields of the target, chosen by
 * tween type. Method b must take values back in the same slot order that this method writes them.
 */
public class CameraAccessor implements a.a.e<a_2> {

	@Override
	public int a(a_2 target, int tweenType, float[] returnValues) {
		// Types 1 to 3 fill 3 slots, types 4 to 6 fill 6 and type 7 fills 9, so the caller's array
		// must hold at least that many.
		int returnVal = 3;
		switch (tweenType) {
		case 1:
			returnValues[0] = target.a.a;
			returnValues[1] = target.a.b;
			returnValues[2] = target.a.c;
			break;
		case 2:
			returnValues[0] = target.b.a;
			returnValues[1] = target.b.b;
			returnValues[2] = target.b.c;
			break;
		case 3:
			returnValues[0] = target.c.a;
			returnValues[1] = target.c.b;
			returnValues[2] = target.c.c;
			break;

		case 4:
			returnValues[0] = target.b.a;
			returnValues[1] = target.b.b;
			returnValues[2] = target.b.c;
			returnValues[3] = target.c.a;
			returnValues[4] = target.c.b;
			returnValues[5] = target.c.c;
			returnVal = 6;
			break;

		case 5:
			returnValues[0] = target.a.a;
			returnValues[1] = target.a.b;
			returnValues[2] = target.a.c;
			returnValues[3] = target.c.a;
			returnValues[4] = target.c.b;
			returnValues[5] = target.c.c;
			returnVal = 6;
			break;

		case 6:
			returnValues[0] = target.a.a;
			returnValues[1] = target.a.b;
			returnValues[2] = target.a.c;
			returnValues[3] = target.b.a;
			returnValues[4] = target.b.b;
			returnValues[5] = target.b.c;
			returnVal = 6;
			break;

		// Type 7 puts field c before field b in slots 3 to 8. Method b reads them back in that
		// same order.
		case 7:
			returnValues[0] = target.a.a;
			returnValues[1] = target.a.b;
			returnValues[2] = target.a.c;
			returnValues[3] = target.c.a;
			returnValues[4] = target.c.b;
			returnValues[5] = target.c.c;
			returnValues[6] = target.b.a;
			returnValues[7] = target.b.b;
			returnValues[8] = target.b.c;
			returnVal = 9;
			break;
		// Unknown types return -1. With assertions off, nothing else reports the bad type.
		default:
			assert false;
			returnVal = -1;
		}
		return returnVal;
	}
	
	
	@Override
	public void b(a_2 target, int tweenType,
			float[] newValues) {
		
		// An unknown type leaves the target unchanged.
		switch (tweenType) {
		case 1:
			target.a.a(newValues[0], newValues[1], newValues[2]);
			break;
		case 2:
			target.b.a(newValues[0], newValues[1], newValues[2]);
			break;
		case 3:
			target.c.a(newValues[0], newValues[1], newValues[2]);
			break;
		case 4:
			target.b.a(newValues[0], newValues[1], newValues[2]);
			target.c.a(newValues[3], newValues[4], newValues[5]);
			break;
		case 5:
			target.a.a(newValues[0], newValues[1], newValues[2]);
			target.c.a(newValues[3], newValues[4], newValues[5]);
			break;
		case 6:
			target.a.a(newValues[0], newValues[1], newValues[2]);
			target.b.a(newValues[3], newValues[4], newValues[5]);
			break;
		case 7:
			target.a.a(newValues[0], newValues[1], newValues[2]);
			target.c.a(newValues[3], newValues[4], newValues[5]);
			target.b.a(newValues[6], newValues[7], newValues[8]);
			break;
		default:
			assert (false);
			break;
		}
	}
}
