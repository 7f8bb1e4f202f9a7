package com.jalreno.android.livewallpapers.asteroidbelt.cameras;

class OrbitalCameraListener implements a.a.f  {
	final OrbitalCamera owner;

	OrbitalCameraListener(OrbitalCamera camera){
		this.owner = camera;
		
	}

	@Override
	public void a(int type, a.a.a_2<?> source) {
		// Only event type 8 matters here. Ids other than "1" and "2" are ignored, and both checks
		// run, so neither flag is cleared twice.
		if(type == 8){
			if(source.h().equals("1")){
				owner.firstTweenRunning = false;	
			}
			if(source.h().equals("2")){
				owner.secondTweenRunning = false;	
			}

		}
	}

}
