package gpu;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for a device's GL surface (no GPU here, not rebuilt): no render thread; the renderer
 * runs on the calling thread when the surface is created or changed and at each requestRender.
 * Nothing is drawn.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
		(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
	private GLSurfaceView.Renderer renderer;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLConfig[] config = new EGLConfig[1];
		egl.eglChooseConfig(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), null, config, 1, new int[1]);
		renderer.onSurfaceCreated(GL, config[0]);
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		renderer.onSurfaceChanged(GL, width, height);
	}

	@Implementation
	protected void requestRender() {
		// Draws at once on the caller's thread, where a real view only schedules a frame on its GL
		// thread.
		renderer.onDrawFrame(GL);
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Ignored: continuous mode draws no frames here, as only requestRender draws.
	 */
	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}
}
