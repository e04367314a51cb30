/*
 * Shows video in a GLSurfaceView that redraws only when asked. Decoder threads call drawFrame,
 * which copies I420 bytes under mFrameLock and requests a render. The decoder surface's frame
 * listener flags new frames and also requests a render. onDrawFrame then draws either the YUV
 * planes or the external texture, chosen by the hardware-decoder flag. When recording is enabled
 * it reads the drawn viewport back as RGBA for the recorder. The GL objects and the decoder
 * Surface are created in onSurfaceCreated and released on the GL thread.
 */
package com.tencent.mediasdk.common.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.tencent.mediasdk.common.FrameData;
import com.tencent.mediasdk.common.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The video view. Software-decoded pictures come in as I420 frames through drawFrame (data, with
 * width and height in offset and length) and are drawn with a YUV shader. With hardware decoding
 * the decoder renders into getSurface(), whose SurfaceTexture is drawn instead. While recording is
 * enabled each drawn picture is also read back as RGBA into getRenderRecordByte().
 */
public class RenderWrapper extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "AVTrace|RenderWrapper";

    private static final String VERTEX =
            "attribute vec4 aPos;\n" +
            "attribute vec2 aTex;\n" +
            "varying vec2 vTex;\n" +
            "void main() { gl_Position = aPos; vTex = aTex; }\n";
    /**
     * Converts full-range YUV with BT.601 weights, after centring chroma by subtracting 0.5. The V
     * sampler is named vTex2 because vTex is already the varying.
     */
    private static final String YUV_FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 vTex;\n" +
            "uniform sampler2D yTex;\n" +
            "uniform sampler2D uTex;\n" +
            "uniform sampler2D vTex2;\n" +
            "void main() {\n" +
            "  float y = texture2D(yTex, vTex).r;\n" +
            "  float u = texture2D(uTex, vTex).r - 0.5;\n" +
            "  float v = texture2D(vTex2, vTex).r - 0.5;\n" +
            "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
            "}\n";
    /**
     * Samples the external OES texture that the decoder's SurfaceTexture fills. That needs the
     * extension and the samplerExternalOES type.
     */
    private static final String OES_FRAGMENT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTex;\n" +
            "uniform samplerExternalOES sTex;\n" +
            "void main() { gl_FragColor = texture2D(sTex, vTex); }\n";

    /**
     * Corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * t is 1 at the bottom and 0 at the top. The first uploaded row, which is the top row of the
     * picture, therefore lands at the top of the screen.
     */
    private static final float[] TEX = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * Set from other threads and read on the GL thread, so these flags are volatile.
     */
    private volatile boolean mHardwareDecoder;
    private volatile boolean mRecordEnabled = false;
    private volatile int mMetaWidth;
    private volatile int mMetaHeight;

    private final Object mFrameLock = new Object();
    /**
     * The latest I420 frame and its size, all guarded by mFrameLock. A newer drawFrame overwrites
     * a frame that was never drawn.
     */
    private byte[] mPendingFrame;
    private int mFrameWidth;
    private int mFrameHeight;

    /**
     * Replaced with a new array on each recorded draw. The recorder gets the latest full
     * read-back, with its size in mRecordWidth and mRecordHeight.
     */
    private byte[] mRecordBytes;
    private int mRecordWidth;
    private int mRecordHeight;

    private int mYuvProgram;
    private int mOesProgram;
    private final int[] mYuvTextures = new int[3];
    private int mOesTexture;
    private SurfaceTexture mSurfaceTexture;
    private volatile Surface mSurface;
    private volatile boolean mOesFrameAvailable;
    private int mViewWidth;
    private int mViewHeight;
    private final FloatBuffer mQuad = floatBuffer(QUAD);
    private final FloatBuffer mTex = floatBuffer(TEX);

    public RenderWrapper(Context context, boolean enableHardwareDecoder) {
        super(context);
        mHardwareDecoder = enableHardwareDecoder;
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Drawing happens only after requestRender, from drawFrame or from the SurfaceTexture's
        // frame listener.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setIsEnableHardwareDecoder(boolean enable) {
        mHardwareDecoder = enable;
    }

    public boolean isEnableHardwareDecoder() {
        return mHardwareDecoder;
    }

    public void setRecordEnabled(boolean enabled) {
        mRecordEnabled = enabled;
    }

    public void setMetaSize(int width, int height) {
        mMetaWidth = width;
        mMetaHeight = height;
        // Applied here only when the texture already exists. Otherwise onSurfaceCreated applies
        // the stored size when it builds the texture.
        if (mSurfaceTexture != null && width > 0 && height > 0) {
            mSurfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    /** The decoder output surface; null until the GL thread has created it. */
    public Surface getSurface() {
        return mSurface;
    }

    /** Queues one I420 frame (width in offset, height in length) and requests a redraw. */
    public void drawFrame(FrameData frame) {
        int w = frame.offset;
        int h = frame.length;
        // Rejects frames too short for I420. For 640x480 that is 640*480*3/2 = 460800 bytes.
        if (frame.data == null || w <= 0 || h <= 0 || frame.data.length < w * h * 3 / 2) {
            return;
        }
        synchronized (mFrameLock) {
            // The buffer is reused while the size stays the same, and is only reallocated when the
            // resolution changes.
            if (mPendingFrame == null || mPendingFrame.length != w * h * 3 / 2) {
                mPendingFrame = new byte[w * h * 3 / 2];
            }
            System.arraycopy(frame.data, 0, mPendingFrame, 0, mPendingFrame.length);
            mFrameWidth = w;
            mFrameHeight = h;
        }
        requestRender();
    }

    public byte[] getRenderRecordByte() {
        return mRecordBytes;
    }

    public int getRecordWidth() {
        return mRecordWidth;
    }

    public int getRecordHeight() {
        return mRecordHeight;
    }

    public void release() {
        // SurfaceTexture and Surface are released on the GL thread that created them.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mYuvProgram = buildProgram(VERTEX, YUV_FRAGMENT);
        mOesProgram = buildProgram(VERTEX, OES_FRAGMENT);
        GLES20.glGenTextures(3, mYuvTextures, 0);
        for (int t : mYuvTextures) {
            setupTexture(GLES20.GL_TEXTURE_2D, t);
        }
        int[] oes = new int[1];
        GLES20.glGenTextures(1, oes, 0);
        mOesTexture = oes[0];
        setupTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTexture);
        // When the GL context is recreated, the Surface and texture from the old context are
        // released. A decoder must then fetch the new one from getSurface.
        if (mSurface != null) {
            mSurface.release();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        mSurfaceTexture = new SurfaceTexture(mOesTexture);
        if (mMetaWidth > 0 && mMetaHeight > 0) {
            mSurfaceTexture.setDefaultBufferSize(mMetaWidth, mMetaHeight);
        }
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // The listener can fire on another thread. updateTexImage has to run on the GL
                // thread, so only a flag is set here.
                mOesFrameAvailable = true;
                requestRender();
            }
        });
        mSurface = new Surface(mSurfaceTexture);
        Logger2.info(TAG, "onSurfaceCreated surface=%s", mSurface);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mHardwareDecoder) {
            if (mSurfaceTexture == null) {
                return;
            }
            // updateTexImage is called only when a new frame is flagged. Otherwise the last
            // latched image is drawn again.
            if (mOesFrameAvailable) {
                mOesFrameAvailable = false;
                mSurfaceTexture.updateTexImage();
            }
            GLES20.glUseProgram(mOesProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mOesProgram, "sTex"), 0);
            drawQuad(mOesProgram);
        } else {
            // The lock is held through the uploads, so drawFrame cannot swap the bytes or size
            // while they are being uploaded.
            synchronized (mFrameLock) {
                if (mPendingFrame == null) {
                    return;
                }
                int w = mFrameWidth;
                int h = mFrameHeight;
                GLES20.glUseProgram(mYuvProgram);
                uploadPlane(0, mYuvTextures[0], w, h, 0);
                // U starts after the Y plane and V a quarter-plane later. For 640x480 the offsets
                // are 307200 and 384000, each plane 320x240.
                uploadPlane(1, mYuvTextures[1], w / 2, h / 2, w * h);
                uploadPlane(2, mYuvTextures[2], w / 2, h / 2, w * h * 5 / 4);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mYuvProgram, "yTex"), 0);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mYuvProgram, "uTex"), 1);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mYuvProgram, "vTex2"), 2);
            }
            drawQuad(mYuvProgram);
        }
        if (mRecordEnabled && mViewWidth > 0 && mViewHeight > 0) {
            // Reads the whole viewport as it was just drawn. glReadPixels returns the bottom row
            // first, which VideoRecorder flips.
            ByteBuffer buf = ByteBuffer.allocateDirect(mViewWidth * mViewHeight * 4);
            GLES20.glReadPixels(0, 0, mViewWidth, mViewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            byte[] out = new byte[mViewWidth * mViewHeight * 4];
            buf.get(out);
            // The array and its size are published together under this object's lock.
            synchronized (this) {
                mRecordBytes = out;
                mRecordWidth = mViewWidth;
                mRecordHeight = mViewHeight;
            }
        }
    }

    private void uploadPlane(int unit, int texture, int w, int h, int offset) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Byte alignment is needed because plane widths such as w/2 need not be a multiple of 4.
        // The default 4-byte row alignment would skew those rows.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // Wraps the shared array at the plane's offset with length w*h, so no copy is made for the
        // upload.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(mPendingFrame, offset, w * h));
    }

    private void drawQuad(int program) {
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, mQuad);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, mTex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
    }

    private static void setupTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int buildProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Client-side vertex arrays need direct buffers in native byte order. The position is
        // reset so GL reads from the start.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }
}
