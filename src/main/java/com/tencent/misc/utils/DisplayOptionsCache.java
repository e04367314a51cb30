/*
 * Builds and memoizes one Universal Image Loader options set per drawable resource id. That id is
 * shown both for an empty uri and on a load failure.
 */
package com.tencent.misc.utils;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DisplayOptionsCache {

    private static final SparseArray<DisplayImageOptions> optionsCache = new SparseArray<DisplayImageOptions>();

    /**
     * Lock-free lookup first, then a second lookup under the lock. If two threads miss at once,
     * only the first one builds and stores options, and the other reuses them. Options are cached
     * in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
     */
    public static DisplayImageOptions getDisplayOptions(int labeledResId) {
        DisplayImageOptions options = optionsCache.get(labeledResId);
        if (options == null) {
            synchronized (optionsCache) {
                options = optionsCache.get(labeledResId);
                if (options == null) {
                    options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(labeledResId)
                            .showImageOnFail(labeledResId)
                            .resetViewBeforeLoading(false)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(false)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .delayBeforeLoading(1)
                            .build();
                    optionsCache.put(labeledResId, options);
                }
            }
        }
        return options;
    }
}
