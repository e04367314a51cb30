/*
 * Subclasses the Universal Image Loader BaseImageDownloader without overriding anything, so the
 * base class handles every uri scheme.
 */
package com.tencent.misc.temp;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Image downloader of the shared ImageLoader: http(s), file, content, assets and drawable uris.
 */
public class ImageDownloader extends BaseImageDownloader {

    public ImageDownloader(Context context) {
        super(context);
    }
}
