// Stand-in for the ttpic camera-effects library (com.tencent.ttpic, native), done with Java and
// OpenGL ES 2 here.
package com.tencent.ttpic.util;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/** Reads a texture back from the GPU, as RGBA or as I420. */
public class i {
    private static final int[] sFbo = new int[1];

    /** dataType 1 = I420, otherwise RGBA; null if the size is not positive. */
    public static byte[] a(int dataType, int texture, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (sFbo[0] == 0) {
            GLES20.glGenFramebuffers(1, sFbo, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sFbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        byte[] rgba = new byte[width * height * 4];
        buf.get(rgba);
        return dataType == 1 ? toI420(rgba, width, height) : rgba;
    }

    static void release() {
        if (sFbo[0] != 0) {
            GLES20.glDeleteFramebuffers(1, sFbo, 0);
            sFbo[0] = 0;
        }
    }

    static byte[] toI420(byte[] rgba, int w, int h) {
        byte[] out = new byte[w * h * 3 / 2];
        int uOff = w * h;
        int vOff = uOff + w * h / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = (y * w + x) * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int c = (y / 2) * (w / 2) + x / 2;
                    out[uOff + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vOff + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }
}
