/*
 * Static helpers that load an image file into NV21 bytes and centre-crop NV21 frames.
 * loadYuvFromFile chains the other steps: it decodes the file at full size, unpacks the pixels
 * into 4 bytes each, then converts those into a width*height*3/2 buffer. RawImage just carries a
 * byte array with its dimensions between these steps. cropNv21 works on its own on any NV21
 * buffer.
 */
package com.tencent.mediasdk.opensdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class ImageConverter {

    public static class RawImage {
        public byte[] data;    // 图像数据
        public int width;   // 图像宽度
        public int height;   // 图像高度

        public RawImage(byte[] data, int width, int height) {
            this.width = width;
            this.height = height;
            this.data = data;
        }
    }


    /**
     * Built once, when the class is first initialised, from the external storage root.
     */
    public static final String DATA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/now_data/";

    /**
     * Decodes at full resolution (sample size 1). The result is null when decoding runs out of
     * memory, and also when BitmapFactory cannot decode the file.
     */
    public static Bitmap decodeBitmapFile(String filePath) {
        BitmapFactory.Options bitOpt = new BitmapFactory.Options();
        bitOpt.inJustDecodeBounds = false;
        bitOpt.inSampleSize = 1;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, bitOpt);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Unpacks each ARGB int into 4 bytes in the order alpha, red, green, blue, despite the array's
     * name. A 2x2 bitmap gives 16 bytes.
     */
    public static RawImage bitmapToRawImage(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

        byte[] rgba = new byte[src.getWidth() * src.getHeight() * 4];
        int idx = 0;
        for (int i = 0; i < pixels.length; i++) {
            // The (byte) cast keeps only the low 8 bits, so the sign extension from >> on a
            // negative pixel does not matter.
            rgba[idx + 0] = (byte) ((pixels[i] & 0xFF000000) >> 24);
            rgba[idx + 1] = (byte) ((pixels[i] & 0x00FF0000) >> 16);
            rgba[idx + 2] = (byte) ((pixels[i] & 0x0000FF00) >> 8);
            rgba[idx + 3] = (byte) (pixels[i] & 0x000000FF);

            idx += 4;
        }

        return new RawImage(rgba, src.getWidth(), src.getHeight());
    }

    // 输出NV21：Y平面后接交错的V、U
    public static void rgbaToYuv(byte[] rgba, byte[] yuv, int width, int height) {
        // uv starts right after the Y plane; idx counts chroma bytes written so far.
        int y = 0;
        int uv = width * height;
        int idx = 0;
        int rgbaIdx = 0;
        while (y < height) {
            int x = 0;
            while (x < width) {
                // Index 0 of each 4-byte group is alpha and is skipped, matching the layout
                // bitmapToRawImage produces.
                int r = (int) (rgba[rgbaIdx + 1] & 0xff);
                int g = (int) (rgba[rgbaIdx + 2] & 0xff);
                int b = (int) (rgba[rgbaIdx + 3] & 0xff);
                // >> binds looser than +, so this is (66r+129g+25b+128)>>8, plus 16. For white:
                // 220*255+128 = 56228, >>8 gives 219, +16 gives 235. For black it gives 16.
                yuv[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                // Chroma comes from the top-left pixel of each full 2x2 block; a trailing odd
                // row or column gets none, so no more than the w*h/2 bytes after Y are written.
                if (x % 2 == 0 && y % 2 == 0 && x + 1 < width && y + 1 < height) {
                    // Example for pure white: (-38-74+112)*255 = 0, so U = 128, and V = 128
                    // likewise.
                    int tmpU = (-38 * r - 74 * g + 112 * b >> 8) + 128;
                    int tmpV = (112 * r - 94 * g - 18 * b >> 8) + 128;
                    if (tmpV < 0)
                        tmpV = 0;
                    else if (tmpV > 255)
                        tmpV = 255;
                    yuv[uv + idx] = (byte) tmpV;
                    idx += 1;
                    if (tmpU < 0)
                        tmpU = 0;
                    else if (tmpU > 255)
                        tmpU = 255;
                    yuv[uv + idx] = (byte) tmpU;
                    idx += 1;
                }
                x += 1;
                rgbaIdx += 4;
            }
            y++;
        }
    }

    public static RawImage loadYuvFromFile(String filePath) {
        Bitmap bitmap = decodeBitmapFile(filePath);
        if (bitmap == null)
            return null;
        RawImage rgb = bitmapToRawImage(bitmap);
        // Sized width*height*3/2 with integer division. For 4x4 that is 24 bytes: 16 Y bytes plus
        // 4 full 2x2 blocks of 2 chroma bytes each.
        byte[] yuv = new byte[rgb.width * rgb.height * 3 / 2];
        rgbaToYuv(rgb.data, yuv, rgb.width, rgb.height);

        RawImage image = new RawImage(yuv, rgb.width, rgb.height);

        return image;
    }

    /**
     * Centre-crops an NV21 frame; dst must hold dstWidth*dstHeight*3/2 bytes. If the target is
     * larger than the source in either dimension, dst is left untouched and no error is raised.
     */
    public static void cropNv21(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight) {
        if (width < dstWidth || height < dstHeight)
            return;

        // Example: cropping 640x480 to 480x480 gives offsetX 80 and offsetY 0.
        int offsetX = (width - dstWidth) / 2;
        int offsetY = (height - dstHeight) / 2;

        int srcOffset = 0;
        int dstOffset = 0;
        srcOffset = width * offsetY;
        for (int i = 0; i < dstHeight; i++) {
            System.arraycopy(src, srcOffset + offsetX, dst, dstOffset, dstWidth);
            srcOffset += width;
            dstOffset += dstWidth;
        }
        // Chroma rows are interleaved VU at full byte width, so each of the dstHeight/2 rows
        // copies dstWidth bytes. The source starts offsetY/2 chroma rows down, at the same byte
        // column offset as the Y plane.
        srcOffset = width * height + width * (offsetY / 2);
        dstOffset = dstWidth * dstHeight;
        int factor = dstHeight / 2;
        for (int i = 0; i < factor; i++) {
            System.arraycopy(src, srcOffset + offsetX, dst, dstOffset, dstWidth);
            srcOffset += width;
            dstOffset += dstWidth;
        }
    }

}
