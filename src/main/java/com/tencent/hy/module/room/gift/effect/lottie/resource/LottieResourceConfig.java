/*
 * Holds one mutable path, the root folder for Lottie gift resources on external storage.
 */
package com.tencent.hy.module.room.gift.effect.lottie.resource;

import android.os.Environment;

/**
 * Where the downloaded Lottie gift packages are unpacked; each gift sits in a folder named by its
 * image path.
 */
public class LottieResourceConfig {
    /**
     * Computed once when the class loads; it is public and non-final, so any code may reassign it
     * and later readers see the new root.
     */
    public static String resourceRoot = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/tencent/gamenow/gift/lottie";
}
