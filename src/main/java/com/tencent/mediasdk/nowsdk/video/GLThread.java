/*
 * The thread owns an EGL display, a context and a 1x1 pbuffer for its whole life and tears them
 * down in finally. It blocks until a renderer arrives and calls onSurfaceCreated once with null
 * arguments. It then loops: run a snapshot of the queued events, draw one frame, and wait up to
 * FRAME_MS unless more events are pending. queueEvent and setRenderer wake that wait through the
 * shared lock.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.tencent.mediasdk.common.Logger2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A render thread with its own OpenGL ES 2 context on a small off-screen surface. Once a renderer
 * is set it gets onSurfaceCreated, then onDrawFrame every FRAME_MS; queued events run on the
 * thread before each frame.
 */
public class GLThread extends Thread {
    private static final String TAG = "AVTrace|GLThread";
    /**
     * Upper bound of the idle wait between frames, which gives about 25 frames per second when
     * nothing is queued.
     */
    private static final long FRAME_MS = 40;

    public interface IGLRender {
        void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config);

        void onDrawFrame(GL10 gl);
    }

    /**
     * Guards the renderer and the event list; notifyAll on it wakes the render thread early.
     */
    private final Object mLock = new Object();
    private final ArrayList<Runnable> mEvents = new ArrayList<Runnable>();
    private IGLRender mRenderer;
    private volatile boolean mExit = false;

    public GLThread() {
        super("GLThread");
    }

    public void setRenderer(IGLRender renderer) {
        synchronized (mLock) {
            // Setting a new renderer later only changes who draws; onSurfaceCreated is not called
            // again.
            mRenderer = renderer;
            mLock.notifyAll();
        }
    }

    public void queueEvent(Runnable event) {
        synchronized (mLock) {
            mEvents.add(event);
            mLock.notifyAll();
        }
    }

    @Override
    public void run() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // A failure here returns before any context exists, so the thread ends without ever
        // calling the renderer.
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Logger2.error(TAG, "no EGL display");
            return;
        }
        // Asks for RGBA 8888, ES 2 rendering and pbuffer support; only the first matching config
        // is requested.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
            Logger2.error(TAG, "no EGL config");
            // Initialize has already succeeded, so the display is terminated before giving up.
            EGL14.eglTerminate(display);
            return;
        }
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The 1x1 pbuffer only lets the context be made current without a window.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        // The context is made current on this thread, so every renderer and event call below runs
        // with it.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        try {
            IGLRender renderer;
            synchronized (mLock) {
                // Waits while no renderer is set and exit is not requested.
                while (mRenderer == null && !mExit) {
                    mLock.wait();
                }
                renderer = mRenderer;
            }
            if (renderer != null) {
                // Called with null GL and config, so renderers must not rely on those arguments.
                renderer.onSurfaceCreated(null, null);
            }
            while (!mExit) {
                ArrayList<Runnable> events;
                synchronized (mLock) {
                    // The list is copied and cleared under the lock and then run without it, so an
                    // event can queue further events without deadlock; those run on the next
                    // round.
                    events = new ArrayList<Runnable>(mEvents);
                    mEvents.clear();
                    renderer = mRenderer;
                }
                for (Runnable r : events) {
                    r.run();
                }
                if (renderer != null) {
                    renderer.onDrawFrame(null);
                }
                synchronized (mLock) {
                    // Skips the wait when events arrived during the frame, so they run without a
                    // FRAME_MS delay.
                    if (mEvents.isEmpty() && !mExit) {
                        mLock.wait(FRAME_MS);
                    }
                }
            }
        } catch (InterruptedException e) {
            // exit
        } finally {
            // Runs on every exit path, including an interrupt, and unbinds the context before the
            // surface and context are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
    }
}
