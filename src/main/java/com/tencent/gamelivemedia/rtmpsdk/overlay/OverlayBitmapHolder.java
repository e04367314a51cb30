/*
 * Process-wide single slot with no locking; callers replace the bitmap and EglRender reads it on
 * each encoded frame.
 */
package com.tencent.gamelivemedia.rtmpsdk.overlay;

import android.graphics.Bitmap;

/**
 * The anchor's stream overlay (stickers and text saved by the overlay editor); the screen render
 * draws it over every frame. Null means no overlay.
 */
public class OverlayBitmapHolder {
    /**
     * volatile, so a bitmap set on another thread is seen by the GL thread on its next read.
     */
    private static volatile Bitmap overlayBitmap;

    public static void setOverlayBitmap(Bitmap bitmap) {
        overlayBitmap = bitmap;
    }

    public static Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }
}
