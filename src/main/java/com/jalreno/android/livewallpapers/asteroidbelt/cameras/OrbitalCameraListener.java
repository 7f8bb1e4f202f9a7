/*
 * When a tween it is attached to completes, clears the owner's firstTweenRunning or
 * secondTweenRunning flag if the tween's user data is "1" or "2".
 */
package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

class OrbitalCameraListener implements aurelienribon.tweenengine.TweenCallback  {
	final OrbitalCamera owner;

	OrbitalCameraListener(OrbitalCamera camera){
		this.owner = camera;
		
	}

	@Override
	public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
		if(type == COMPLETE){
			if(source.getUserData().equals("1")){
				owner.firstTweenRunning = false;	
			}
			if(source.getUserData().equals("2")){
				owner.secondTweenRunning = false;	
			}

		}
	}

}
