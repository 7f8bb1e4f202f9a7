package gpu;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for a device's GLES 2.0 driver (no GPU here, not rebuilt): every shader compiles and
 * every program links, buffers and renderbuffers get fresh names, glGetString answers the
 * version, there are 8 texture units of up to 2048 pixels, and other queries answer 0. The rest
 * is Robolectric's own GLES20 shadow; other calls do nothing.
 */
@Implements(GLES20.class)
public class ShadowGLES20 extends org.robolectric.shadows.ShadowGLES20 {
	private static int names;

	@Implementation
	protected static void glGenBuffers(int n, int[] buffers, int offset) {
		for (int i = 0; i < n; i++) buffers[offset + i] = ++names;
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
		glGenBuffers(n, renderbuffers, offset);
	}

	@Implementation
	protected static String glGetString(int name) {
		// Every name, GL_VENDOR and GL_EXTENSIONS included, gets this one string, where a driver
		// answers each name apart.
		return "OpenGL ES 2.0";
	}

	@Implementation
	protected static void glGetIntegerv(int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 8 : pname == GLES20.GL_MAX_TEXTURE_SIZE ? 2048 : 0);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
	}
}
