/*
 * PhotoScanner asks showImage and showVideo to choose which stores to query, then calls filter for
 * each row.
 */
package com.tencent.od.app.profilecard.photo.misc;

/**
 * Which media a picker lists: images, videos, and which mime types it leaves out.
 */
public interface PickerConfig {
    boolean showImage();

    boolean showVideo();

    /** True when media of this mime type is left out. */
    boolean filter(String mimeType);
}
