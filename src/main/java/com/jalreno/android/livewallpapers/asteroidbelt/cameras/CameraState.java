/*
 * Holds a position and a target point as six separate floats, with an inner ValuesAccessor that
 * lets the tween engine read and write them by type. Types 1 to 3 move one position axis, 4 moves
 * x and y, 5 moves the whole position and 6 moves the whole target. getValues returns the matching
 * count of 1, 2 or 3.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

public class CameraState {
	private float posX, posY, posZ;
	private float targetX, targetY, targetZ;

	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public float getPosZ() {
		return posZ;
	}

	public void setPosZ(float posZ) {
		this.posZ = posZ;
	}

	public float getTargetX() {
		return targetX;
	}

	public void setTargetX(float targetX) {
		this.targetX = targetX;
	}

	public float getTargetY() {
		return targetY;
	}

	public void setTargetY(float targetY) {
		this.targetY = targetY;
	}

	public float getTargetZ() {
		return targetZ;
	}

	public void setTargetZ(float targetZ) {
		this.targetZ = targetZ;
	}

	/**
	 * The accessor is an inner, non-static class, so creating one needs an enclosing CameraState,
	 * yet it reads and writes only the target passed to each call.
	 */
	public class ValuesAccessor implements aurelienribon.tweenengine.TweenAccessor<CameraState> {

		@Override
		public int getValues(CameraState target, int tweenType,
				float[] returnValues) {
			// One slot is the default, and only types 4 to 6 raise it.
			int returnVal = 1;
			switch (tweenType) {
			case 1:
				returnValues[0] = target.getPosX();
				break;
			case 2:
				returnValues[0] = target.getPosY();
				break;
			case 3:
				returnValues[0] = target.getPosZ();
				break;
			// Type 4 leaves z out, so a tween of this type never changes posZ.
			case 4:
				returnValues[0] = target.getPosX();
				returnValues[1] = target.getPosY();
				returnVal = 2;
				break;
			case 5:				
				returnValues[0] = target.getPosX();
				returnValues[1] = target.getPosY();
				returnValues[2] = target.getPosZ();
				returnVal = 3;
				break;
			// Type 6 is the only type that reaches the target fields; no type moves position and
			// target together.
			case 6:
				returnValues[0] = target.getTargetX();
				returnValues[1] = target.getTargetY();
				returnValues[2] = target.getTargetZ();
				returnVal = 3;
				break;
			// Unknown types return -1, and setValues ignores them.
			default:
				assert (false);
				returnVal = -1;
			}
			return returnVal;
		}

		@Override
		public void setValues(CameraState target, int tweenType,
				float[] newValues) {
			switch (tweenType) {
			case 1:
				target.setPosX(newValues[0]);
				break;
			case 2:
				target.setPosY(newValues[0]);
				break;
			case 3:
				target.setPosZ(newValues[0]);
				break;
			case 4:
				target.setPosX(newValues[0]);
				target.setPosY(newValues[1]);
				break;
			case 5:
				target.setPosX(newValues[0]);
				target.setPosY(newValues[1]);
				target.setPosZ(newValues[2]);
				break;
			case 6:
				target.setTargetX(newValues[0]);
				target.setTargetY(newValues[1]);
				target.setTargetZ(newValues[2]);
				break;
			default:
				assert (false);
				break;
			}
		}
	}
}
