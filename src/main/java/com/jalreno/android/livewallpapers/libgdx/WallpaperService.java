package com.jalreno.android.livewallpapers.libgdx;

import com.badlogic.gdx.backends.android.b;
import com.badlogic.gdx.backends.android.o;

public class WallpaperService extends o {
	com.jalreno.android.livewallpapers.asteroidbelt.AsteroidBeltWallpaper renderer;

	@Override
	public void a () {
		renderer = new com.jalreno.android.livewallpapers.asteroidbelt.AsteroidBeltWallpaper();
		
		renderer.baseScale = getStatusBarHeight();
		renderer.context = this;

		b config = new b();
		config.v = true;
		a(renderer, config);
		
		super.a();
	}
	
	public int getStatusBarHeight() {
	    int result = 0;
	    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	    // getIdentifier returns 0 when the resource does not exist. In that case baseScale becomes
	    // 0.
	    if (resourceId > 0) {
	        result = getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
	
	@Override
    public Engine onCreateEngine() {
         
        return new WallpaperEngine();
    }
	
	public class WallpaperEngine extends o.a_2{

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
		public void b () {
			if(renderer != null){
				renderer.onReset();
			}
			super.b();
			if(renderer != null){
				renderer.pause();
			}
		}

	}
}
