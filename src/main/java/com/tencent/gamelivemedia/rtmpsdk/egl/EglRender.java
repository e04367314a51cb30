/*
 * start creates a HandlerThread, builds EGL, the two textures and the SurfaceTexture on it, then
 * posts tick, which re-posts itself to hold the frame rate. On each tick, drawFrame latches any
 * new screen buffer and decides whether the tick counts and whether it is encoded. encodeFrame
 * then draws the screen quad, blends the overlay over it and swaps with a presentation time. Every
 * GL call and handle stays on that one handler thread; the public setters only write volatile
 * fields that the next tick reads. stop ends ticking and posts the teardown onto the same thread.
 */
package com.tencent.gamelivemedia.rtmpsdk.egl;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.tencent.gamelivemedia.common.Constants;
import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.gamelivemedia.rtmpsdk.overlay.OverlayBitmapHolder;
import com.tencent.gamelivemedia.rtmpsdk.report.TimeBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Copies the screen from its input surface (a SurfaceTexture the virtual display draws into) to
 * the encoder's input surface on its own GL thread, fps times a second, with the overlay bitmap on
 * top. Each tick after the first screen frame counts as a captured frame (onCutScreen) unless the
 * render is paused or dropping frames; it is drawn to the encoder only while the RTMP link is up.
 */
@TargetApi(21)
public class EglRender {

    private static final String TAG = "EglRender";
    /**
     * Passed with value 1 among the config attributes in setupGl, so the chosen config can render
     * into a MediaCodec input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * Positions pass through unchanged and only texture coordinates go through uTexMatrix: the
     * screen draw passes the SurfaceTexture transform, the overlay draw passes FLIP_Y.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * Samples an ordinary 2D texture, unlike the screen shaders from ShaderLoader, which need the
     * external OES sampler for the SurfaceTexture.
     */
    private static final String OVERLAY_FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /**
     * Four interleaved vertices of x, y, s, t (16 bytes each) in triangle-strip order:
     * bottom-left, bottom-right, top-left, top-right, covering the whole viewport.
     */
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Column-major matrix that maps t to 1 - t: the bottom-left vertex (t = 0) samples t = 1.
     * Bitmap row 0 is uploaded at t = 0, so without the flip the overlay would be drawn upside
     * down.
     */
    private static final float[] FLIP_Y = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    /**
     * onCutScreen is called on the GL thread, once for each tick that counts as a captured frame.
     */
    public interface Callback {
        void onCutScreen();

        void cutScreen(Bitmap bitmap);
    }

    private final Surface outputSurface;
    private final int width;
    private final int height;
    private final int fps;
    private Callback callback;
    private HandlerThread thread;
    private Handler handler;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private SurfaceTexture surfaceTexture;
    private Surface inputSurface;
    /**
     * screenTexture is the external OES texture behind the SurfaceTexture; overlayTexture is a
     * plain 2D texture holding the last uploaded overlay bitmap.
     */
    private int screenTexture, overlayTexture;
    private int screenProgram, overlayProgram;
    /**
     * Starts as identity and is overwritten only on ticks that latch a new screen buffer, so it
     * always matches the current texture content.
     */
    private final float[] texMatrix = new float[16];
    private FloatBuffer quad;
    /**
     * These flags are written from caller threads and read by the GL thread on its next tick,
     * hence volatile.
     */
    private volatile boolean running = false;
    private volatile boolean rtmpConnected = false;
    private volatile boolean dropFrame = false;
    private volatile boolean paused = false;
    private volatile boolean renderEnabled = true;
    /**
     * Set by the SurfaceTexture listener and cleared by drawFrame when it latches; several
     * arrivals between two ticks lead to a single updateTexImage.
     */
    private volatile boolean frameAvailable = false;
    /**
     * Read and written on the GL thread, and also copied across in reuseFrom.
     */
    private boolean firstFrame = false;
    private volatile String fragmentShader = ShaderLoader.loadShader(Constants.SHADER_FILE_DEFAULT);
    /**
     * Source currently linked into screenProgram; null forces encodeFrame to rebuild the program
     * before its next draw.
     */
    private String builtShader;
    private volatile Bitmap overlay;
    /**
     * The Bitmap object whose pixels are now in overlayTexture, compared by reference to decide
     * whether to upload again.
     */
    private Bitmap uploadedOverlay;

    public EglRender(Surface outputSurface, int width, int height, int fps) {
        this.outputSurface = outputSurface;
        this.width = width;
        this.height = height;
        // A non-positive fps falls back to 20, which also keeps the 1000 / fps in tick from
        // dividing by zero.
        this.fps = fps > 0 ? fps : 20;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Sets up EGL and the input surface on the GL thread and waits for it, so getInputSurface is
     * ready when this returns (null if the device has no usable EGL).
     */
    public void start() {
        thread = new HandlerThread("EglRender|" + this);
        thread.start();
        handler = new Handler(thread.getLooper());
        // Lets the caller block until setup has either succeeded or failed on the GL thread.
        final CountDownLatch ready = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setupGl();
                    // running is set only after setup succeeds, so tick never runs against a
                    // missing context.
                    running = true;
                    handler.post(tick);
                } catch (Throwable t) {
                    Logger2.error(TAG, "EGL setup failed:" + t);
                    ReporterHub.report(403, "EGL setup failed:" + t, 0, null);
                    // A failure leaves inputSurface null and tears down whatever part of EGL was
                    // already created.
                    releaseGl();
                } finally {
                    ready.countDown();
                }
            }
        });
        try {
            // If setup takes longer than three seconds, start returns anyway and getInputSurface
            // may still give null.
            ready.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * running goes false first, so any tick already queued returns without drawing. The teardown
     * is posted behind queued work because the GL objects belong to that thread. A second call
     * finds thread null and returns.
     */
    public void stop() {
        running = false;
        final HandlerThread t = thread;
        if (t == null) {
            return;
        }
        thread = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseGl();
                t.quit();
            }
        });
    }

    /**
     * Takes over the state of the render this one replaces: link, drop, pause and shader.
     */
    public void reuseFrom(EglRender old) {
        if (old == null) {
            return;
        }
        // Because firstFrame is copied, a replacement of a render that already saw a screen frame
        // counts ticks from its very first tick, before its own surface has delivered anything.
        rtmpConnected = old.rtmpConnected;
        dropFrame = old.dropFrame;
        paused = old.paused;
        firstFrame = old.firstFrame;
        fragmentShader = old.fragmentShader;
        if (overlay == null) {
            overlay = old.overlay;
        }
    }

    public void setRenderConfig(Bitmap overlay) {
        // This bitmap is drawn only while OverlayBitmapHolder holds no bitmap.
        this.overlay = overlay;
    }

    public Surface getInputSurface() {
        // Null before setup finishes, after a failed setup and after stop.
        return inputSurface;
    }

    public void setRtmpConnected(boolean connected) {
        rtmpConnected = connected;
    }

    public void setDropFrame(boolean drop) {
        dropFrame = drop;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFragmentShader(String source) {
        fragmentShader = source;
    }

    /**
     * While disabled the screen texture is no longer updated, so the last content (or the
     * private-mode cover) keeps being sent.
     */
    public void setRenderEnabled(Boolean enabled) {
        // A null argument counts as disabled.
        renderEnabled = enabled != null && enabled;
    }

    /**
     * Paces itself by subtracting draw time from the frame interval. With fps 20 and a 12 ms draw,
     * the next tick is posted after 50 - 12 = 38 ms; at least 1 ms is always waited. A
     * RuntimeException from drawFrame is logged and ticking goes on.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long start = System.nanoTime();
            try {
                drawFrame();
            } catch (RuntimeException e) {
                Logger2.error(TAG, "drawFrame:" + e);
            }
            long spent = (System.nanoTime() - start) / 1000000L;
            handler.postDelayed(this, Math.max(1, 1000 / fps - spent));
        }
    };

    private void drawFrame() {
        // While disabled, frameAvailable stays set, so the first tick after re-enabling latches
        // the newest buffer.
        if (renderEnabled && frameAvailable) {
            frameAvailable = false;
            // Must run on the thread whose EGL context is current, which is why all of this runs
            // on the handler thread.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            if (!firstFrame) {
                firstFrame = true;
                ReporterHub.report(404, "first screen frame", 0, null);
            }
        }
        // Before the first screen frame nothing counts. A paused or dropping render neither
        // encodes nor calls onCutScreen.
        if (!firstFrame || paused || dropFrame) {
            return;
        }
        // Frames count as captured from the first screen frame on; they reach the encoder only
        // while the RTMP link is up.
        if (rtmpConnected) {
            encodeFrame();
        }
        if (callback != null) {
            callback.onCutScreen();
        }
    }

    private void encodeFrame() {
        // Compares the source strings, so a new shader set through setFragmentShader is compiled
        // on the next encoded frame. A shader that fails to build throws into tick; builtShader
        // stays unchanged, so the build is tried again on the next tick.
        if (!fragmentShader.equals(builtShader)) {
            if (screenProgram != 0) {
                GLES20.glDeleteProgram(screenProgram);
            }
            screenProgram = buildProgram(VERTEX_SHADER, fragmentShader);
            builtShader = fragmentShader;
        }
        // The viewport is the output size; the SurfaceTexture was given the same default buffer
        // size in setupGl.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Both programs read texture unit 0, as drawQuad sets sTexture to 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, screenTexture);
        drawQuad(screenProgram, texMatrix);

        // The shared holder wins over the overlay passed to setRenderConfig.
        Bitmap current = OverlayBitmapHolder.getOverlayBitmap();
        if (current == null) {
            current = overlay;
        }
        if (current != null && !current.isRecycled()) {
            // The upload happens only when a different Bitmap object arrives; new pixels drawn
            // into the same object are not uploaded again.
            if (current != uploadedOverlay) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, current, 0);
                uploadedOverlay = current;
            }
            // Standard alpha blending, so transparent overlay areas leave the screen image
            // visible.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
            drawQuad(overlayProgram, FLIP_Y);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // Same time base as the audio capture, so both tracks share one clock.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, System.nanoTime() - TimeBase.getStartNanos());
        // Hands the finished frame to the encoder's input surface.
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    private void drawQuad(int program, float[] matrix) {
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPosition");
        int tex = GLES20.glGetAttribLocation(program, "aTexCoord");
        // The same buffer serves both attributes: position reads floats 0-1 and texture
        // coordinates floats 2-3 of each 16-byte vertex.
        quad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(tex);
        // Attribute and uniform locations are looked up by name on every draw, so both programs
        // must use these exact names.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
    }

    private void setupGl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor version are written into the two slots of the same array.
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        // RGBA 8888, an OpenGL ES 2 renderable type and the recordable flag; eglChooseConfig
        // returns at most one match.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // Fails when the call itself fails or when no config matches; start's catch then reports
        // and releases.
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
            throw new IllegalStateException("no recordable EGL config");
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The window surface wraps the encoder's input surface, so every swap produces one encoder
        // input frame.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], outputSurface,
                new int[]{EGL14.EGL_NONE}, 0);
        // Every GL call below needs this context current on the GL thread.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new IllegalStateException("eglMakeCurrent failed");
        }
        // GL reads vertex data straight from memory, so the buffer must be direct and in native
        // byte order.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        // An identity matrix keeps early draws valid before any screen buffer has been latched.
        System.arraycopy(IDENTITY, 0, texMatrix, 0, 16);

        int[] tex = new int[2];
        GLES20.glGenTextures(2, tex, 0);
        screenTexture = tex[0];
        overlayTexture = tex[1];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, screenTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        overlayProgram = buildProgram(VERTEX_SHADER, OVERLAY_FRAGMENT);

        // The SurfaceTexture feeds screenTexture; its listener only raises a flag, and the
        // latching happens in drawFrame on the GL thread.
        surfaceTexture = new SurfaceTexture(screenTexture);
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture st) {
                frameAvailable = true;
            }
        });
        // The screen producer draws into this surface, and the frames arrive in the SurfaceTexture
        // above.
        inputSurface = new Surface(surfaceTexture);
        Logger2.info(TAG, "EGL ready " + width + "x" + height + "@" + fps);
    }

    /**
     * Also runs after a setup that failed partway, so each handle is released only if it was
     * created.
     */
    private void releaseGl() {
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        try {
            if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                // The context is unbound before the surface and context are destroyed and the
                // display is terminated.
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (eglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(eglDisplay, eglSurface);
                }
                if (eglContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(eglDisplay, eglContext);
                }
                EGL14.eglTerminate(eglDisplay);
            }
        } catch (Throwable t) {
            Logger2.error(TAG, "EGL release:" + t);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglSurface = EGL14.EGL_NO_SURFACE;
        eglContext = EGL14.EGL_NO_CONTEXT;
        // Cleared so that encodeFrame rebuilds the screen program and uploads the overlay again if
        // this instance is ever set up anew.
        builtShader = null;
        screenProgram = 0;
        uploadedOverlay = null;
    }

    private static int buildProgram(String vertex, String fragment) {
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragment);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link the program is deleted and the info log goes into the exception.
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("link failed:" + log);
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // On a failed compile the shader is deleted and its info log goes into the exception.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("compile failed:" + log);
        }
        return shader;
    }
}
