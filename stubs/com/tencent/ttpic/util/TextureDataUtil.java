// Stand-in for the ttpic camera-effects library (com.tencent.ttpic, native), done with Java and
// OpenGL ES 2 here.
package com.tencent.ttpic.util;

/** Reads a texture back as I420, turned by rotate degrees (0, 90, 180, 270). */
public class TextureDataUtil {
    public static byte[] readTextureData(int rotate, int texture, int width, int height) {
        byte[] rgba = i.a(0, texture, width, height);
        if (rgba == null) {
            return null;
        }
        int r = ((rotate % 360) + 360) % 360;
        if (r == 0) {
            return i.toI420(rgba, width, height);
        }
        boolean swap = r == 90 || r == 270;
        int ow = swap ? height : width;
        int oh = swap ? width : height;
        byte[] rotated = new byte[rgba.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int nx;
                int ny;
                if (r == 90) {
                    nx = height - 1 - y;
                    ny = x;
                } else if (r == 180) {
                    nx = width - 1 - x;
                    ny = height - 1 - y;
                } else {
                    nx = y;
                    ny = width - 1 - x;
                }
                System.arraycopy(rgba, (y * width + x) * 4, rotated, (ny * ow + nx) * 4, 4);
            }
        }
        return i.toI420(rotated, ow, oh);
    }

    /** Releases the read-back framebuffer. */
    public static void clear() {
        i.release();
    }
}
