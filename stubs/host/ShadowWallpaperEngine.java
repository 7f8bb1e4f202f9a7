package host;

import android.service.wallpaper.WallpaperService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the system's wallpaper host (not here, not rebuilt), which attaches an engine and
 * reports its state: the engine is the home screen's wallpaper, not a preview, and the home screen
 * shows it.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	@Implementation
	protected boolean isPreview() {
		return false;
	}

	@Implementation
	protected boolean isVisible() {
		// Fixed; a real engine turns invisible when hidden.
		return true;
	}
}
