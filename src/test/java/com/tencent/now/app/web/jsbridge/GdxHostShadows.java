/*
 * Robolectric shadows that stand in for the two things libgdx needs from a phone: its native
 * library and GL ES 2.0. One shadow makes the native loader a no-op, and the other makes the
 * graphics backend report GL 2.0 support. They are registered through a test's Config, together
 * with instrumenting the com.badlogic.gdx package.
 */
package com.tencent.now.app.web.jsbridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What a phone gives libgdx and the host lacks: the natives that ship in the app (libgdx.so, built
 * for the phone's CPU) and a GPU with OpenGL ES 2.0. The host draws nothing on the GL surface.
 */
public final class GdxHostShadows {
    /**
     * Only the nested shadow classes are used, so the holder is never instantiated.
     */
    private GdxHostShadows() {
    }

    /** The app's libgdx.so is loaded with the app; the host has none to load. */
    @Implements(className = "com.badlogic.gdx.utils.GdxNativesLoader", isInAndroidSdk = false)
    public static class NativesLoader {
        /**
         * load() does nothing, so no native library is looked up on the host.
         */
        @Implementation
        public static void load() {
        }
    }

    /** A phone's EGL offers an OpenGL ES 2.0 configuration. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class Graphics {
        /**
         * Returning true lets AndroidGraphics proceed as if EGL offered a GL ES 2.0 configuration.
         */
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }
}
