/*
 * Loads images into ImageViews through the global ImageLoader using one of two preset option
 * builders picked by an integer key. Each call looks up the builder, sets the loading and failure
 * drawables on it, builds the options and passes them with any listeners to the loader. The
 * shorter overloads fill in key 0, no drawables and no listeners. Both presets cache in memory and
 * on disk and scale exactly; key 0 decodes as RGB_565 and key 1 as ARGB_8888.
 */
package com.tencent.od.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.HashMap;
import java.util.Map;

public class ImageDisplayHelper {
    /**
     * Stores builders rather than built options so the drawables of each call can be set on them
     * before build().
     */
    private static Map<Integer, DisplayImageOptions.Builder> displayOptions =
            new HashMap<Integer, DisplayImageOptions.Builder>();

    static {
        displayOptions.clear();
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888 but has no alpha: a 1000x1000
        // image takes about 2 MB instead of 4 MB.
        displayOptions.put(0, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565));
        displayOptions.put(1, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888));
    }

    public static void displayImage(String url, ImageView imageView) {
        // Uses key 0, the RGB_565 preset, with no placeholder, no failure image and no listeners.
        displayImage(url, imageView, 0, null, null);
    }

    public static void displayImage(String url, ImageView imageView, int displayOptionsKey,
            Drawable loadingDrawable, Drawable failedDrawable) {
        displayImage(url, imageView, displayOptionsKey, loadingDrawable, failedDrawable, null);
    }

    public static void displayImage(String url, ImageView imageView, int displayOptionsKey,
            Drawable loadingDrawable, Drawable failedDrawable, ImageLoadingListener loadListener) {
        displayImage(url, imageView, displayOptionsKey, loadingDrawable, failedDrawable,
                loadListener, null);
    }

    public static void displayImage(String url, ImageView imageView, int displayOptionsKey,
            Drawable loadingDrawable, Drawable failedDrawable, ImageLoadingListener loadListener,
            ImageLoadingProgressListener progressListener) {
        DisplayImageOptions options = buildOptions(displayOptionsKey, loadingDrawable,
                failedDrawable);
        ImageLoader.getInstance().displayImage(url, imageView, options, loadListener, progressListener);
    }

    private static DisplayImageOptions buildOptions(int displayOptionsKey, Drawable loadingDrawable,
            Drawable failedDrawable) {
        DisplayImageOptions.Builder builder = displayOptions.get(displayOptionsKey);
        DisplayImageOptions options;
        // An unknown key gives null options, and the loader then falls back to its configured
        // default options.
        if (builder == null) {
            options = null;
        } else {
            // Null drawables clear any drawable an earlier call left on the shared builder.
            if (loadingDrawable != null) {
                builder.showImageOnLoading(loadingDrawable);
            } else {
                builder.showImageOnLoading((Drawable) null);
            }
            if (failedDrawable != null) {
                builder.showImageOnFail(failedDrawable);
            } else {
                builder.showImageOnFail((Drawable) null);
            }
            options = builder.build();
        }

        return options;
    }
}
