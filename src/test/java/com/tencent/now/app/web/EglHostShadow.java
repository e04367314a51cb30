package com.tencent.now.app.web;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's EGL 1.0 (javax.microedition.khronos.egl), which the host lacks: asked for an OpenGL
 * ES 2.0 configuration, a phone's GPU offers one.
 */
@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class EglHostShadow {
    @Implementation
    protected boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] numConfig) {
        numConfig[0] = 1;
        return true;
    }
}
