/*
 * Lets the Universal Tween Engine animate a libGDX Camera by mapping tween types 1 to 7 onto its
 * position, direction and up vectors as flat float slots. getValues copies the chosen vectors out
 * and returns how many floats it used: 3, 6 or 9. The engine later hands interpolated values back
 * to setValues in that same layout. Types 1 to 3 cover one vector, 4 to 6 cover a pair and 7
 * covers all three, so a caller's value array must be sized for the type it tweens.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

import com.badlogic.gdx.graphics.Camera;

/**
 * Reads and writes groups of three floats from the position, direction and up of the target, chosen
 * by tween type. setValues must take values back in the slot order this method writes them.
 */
public class CameraAccessor implements aurelienribon.tweenengine.TweenAccessor<Camera> {

	@Override
	public int getValues(Camera target, int tweenType, float[] returnValues) {
		// Types 1 to 3 each fill three slots, so 3 is the default count and only the paired types
		// overwrite it.
		int returnVal = 3;
		switch (tweenType) {
		case 1:
			returnValues[0] = target.position.x;
			returnValues[1] = target.position.y;
			returnValues[2] = target.position.z;
			break;
		case 2:
			returnValues[0] = target.direction.x;
			returnValues[1] = target.direction.y;
			returnValues[2] = target.direction.z;
			break;
		case 3:
			returnValues[0] = target.up.x;
			returnValues[1] = target.up.y;
			returnValues[2] = target.up.z;
			break;

		// Direction fills slots 0 to 2 and up fills slots 3 to 5.
		case 4:
			returnValues[0] = target.direction.x;
			returnValues[1] = target.direction.y;
			returnValues[2] = target.direction.z;
			returnValues[3] = target.up.x;
			returnValues[4] = target.up.y;
			returnValues[5] = target.up.z;
			returnVal = 6;
			break;

		case 5:
			returnValues[0] = target.position.x;
			returnValues[1] = target.position.y;
			returnValues[2] = target.position.z;
			returnValues[3] = target.up.x;
			returnValues[4] = target.up.y;
			returnValues[5] = target.up.z;
			returnVal = 6;
			break;

		case 6:
			returnValues[0] = target.position.x;
			returnValues[1] = target.position.y;
			returnValues[2] = target.position.z;
			returnValues[3] = target.direction.x;
			returnValues[4] = target.direction.y;
			returnValues[5] = target.direction.z;
			returnVal = 6;
			break;

		// Type 7 puts up before direction in slots 3 to 8. setValues reads them back in that
		// same order.
		case 7:
			returnValues[0] = target.position.x;
			returnValues[1] = target.position.y;
			returnValues[2] = target.position.z;
			returnValues[3] = target.up.x;
			returnValues[4] = target.up.y;
			returnValues[5] = target.up.z;
			returnValues[6] = target.direction.x;
			returnValues[7] = target.direction.y;
			returnValues[8] = target.direction.z;
			returnVal = 9;
			break;
		// With assertions disabled, an unknown type leaves returnValues untouched and returns -1.
		default:
			assert false;
			returnVal = -1;
		}
		return returnVal;
	}
	
	
	/**
	 * Only the vectors are written here; the camera's matrices change only when its owner later
	 * calls update() on it.
	 */
	@Override
	public void setValues(Camera target, int tweenType,
			float[] newValues) {
		
		switch (tweenType) {
		case 1:
			target.position.set(newValues[0], newValues[1], newValues[2]);
			break;
		case 2:
			target.direction.set(newValues[0], newValues[1], newValues[2]);
			break;
		case 3:
			target.up.set(newValues[0], newValues[1], newValues[2]);
			break;
		case 4:
			target.direction.set(newValues[0], newValues[1], newValues[2]);
			target.up.set(newValues[3], newValues[4], newValues[5]);
			break;
		case 5:
			target.position.set(newValues[0], newValues[1], newValues[2]);
			target.up.set(newValues[3], newValues[4], newValues[5]);
			break;
		case 6:
			target.position.set(newValues[0], newValues[1], newValues[2]);
			target.direction.set(newValues[3], newValues[4], newValues[5]);
			break;
		case 7:
			target.position.set(newValues[0], newValues[1], newValues[2]);
			target.up.set(newValues[3], newValues[4], newValues[5]);
			target.direction.set(newValues[6], newValues[7], newValues[8]);
			break;
		// An unknown type leaves the camera unchanged when assertions are off.
		default:
			assert (false);
			break;
		}
	}
}
