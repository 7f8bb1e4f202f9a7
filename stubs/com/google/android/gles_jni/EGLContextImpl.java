package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** Stand-in for a device's EGL context (no GPU here): a handle and nothing more. */
public class EGLContextImpl extends EGLContext {
	final long handle;

	public EGLContextImpl(long handle) {
		this.handle = handle;
	}

	@Override
	public GL getGL() {
		// Unlike a device's context, this stub has no GL object to give.
		return null;
	}
}
