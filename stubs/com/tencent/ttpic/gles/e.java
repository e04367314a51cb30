// Stand-in for the ttpic camera-effects library (com.tencent.ttpic, native), done with Java and
// OpenGL ES 2 here.
package com.tencent.ttpic.gles;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;

/** An off-screen (pbuffer) surface of a given size on an EGL context; a() makes it current. */
@TargetApi(17)
public class e {
    private final b core;
    private final EGLSurface surface;

    public e(b core, int width, int height) {
        this.core = core;
        this.surface = EGL14.eglCreatePbufferSurface(core.display, core.config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
    }

    public void a() {
        EGL14.eglMakeCurrent(core.display, surface, surface, core.context);
    }
}
