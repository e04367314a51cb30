package com.tencent.now.app.web;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's EGL 1.0 (javax.microedition.khronos.egl), which the host lacks: the default display
 * initializes as EGL 1.4 and, asked for an OpenGL ES 2.0 configuration, offers one as a phone's GPU
 * does. Nothing is drawn.
 */
@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class EglHostShadow {
    @Implementation
    protected static void _nativeClassInit() {
    }

    @Implementation
    protected long _eglGetDisplay(Object nativeDisplay) {
        return 1;
    }

    @Implementation
    protected boolean eglInitialize(EGLDisplay display, int[] version) {
        version[0] = 1;
        version[1] = 4;
        return true;
    }

    @Implementation
    protected boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] numConfig) {
        numConfig[0] = 1;
        return true;
    }

    @Implementation
    protected boolean eglTerminate(EGLDisplay display) {
        return true;
    }
}
