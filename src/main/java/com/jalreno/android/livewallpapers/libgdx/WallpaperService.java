/*
 * Hosts the asteroid belt libGDX application as an Android live wallpaper. onCreateApplication
 * creates the renderer, gives it the status bar height as baseScale and this service as its
 * context, turns on live-wallpaper touch events and starts libGDX. The custom engine forwards
 * engine lifecycle calls to the renderer.
 */
package com.jalreno.android.livewallpapers.libgdx;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class WallpaperService extends AndroidLiveWallpaperService {
	com.jalreno.android.livewallpapers.asteroidbelt.AsteroidBeltWallpaper renderer;

	@Override
	public void onCreateApplication () {
		renderer = new com.jalreno.android.livewallpapers.asteroidbelt.AsteroidBeltWallpaper();
		
		renderer.baseScale = getStatusBarHeight();
		renderer.context = this;

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.getTouchEventsForLiveWallpaper = true;
		initialize(renderer, config);
		
		super.onCreateApplication();
	}
	
	/**
	 * Looks up the system status_bar_height dimension in pixels. It returns 0 when getIdentifier
	 * finds no such resource.
	 */
	public int getStatusBarHeight() {
	    int result = 0;
	    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
	
	@Override
    public Engine onCreateEngine() {
         
        return new WallpaperEngine();
    }
	
	public class WallpaperEngine extends AndroidLiveWallpaperService.AndroidWallpaperEngine{

        public WallpaperEngine() {
        }
        
        @Override
        public void onDestroy() {
        	super.onDestroy();
        	if(renderer != null){
        		renderer.resume();
        	}
        }
	
		@Override
		public void onPause () {
			// onReset runs before the base class pauses, and renderer.pause runs after it.
			if(renderer != null){
				renderer.onReset();
			}
			super.onPause();
			if(renderer != null){
				renderer.pause();
			}
		}

	}
}
