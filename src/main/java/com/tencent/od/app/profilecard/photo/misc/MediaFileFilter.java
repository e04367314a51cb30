/*
 * Each constant fixes two flags that answer showImage and showVideo directly and drive filter.
 * filter turns a mime type into a media type through MediaUtils and excludes it when that type's
 * flag is off.
 */
package com.tencent.od.app.profilecard.photo.misc;

/**
 * The picker configurations, chosen by ordinal: 0 images and videos, 1 images only, 2 videos
 * only.
 */
public enum MediaFileFilter implements PickerConfig {
    ALL(true, true),
    IMAGE_ONLY(true, false),
    VIDEO_ONLY(false, true);

    private final boolean image;
    private final boolean video;

    MediaFileFilter(boolean image, boolean video) {
        this.image = image;
        this.video = video;
    }

    /** An ordinal out of range gives ALL. */
    public static MediaFileFilter filterOfOrdinal(int ordinal) {
        MediaFileFilter[] filters = values();
        if (ordinal < 0 || ordinal >= filters.length) {
            return ALL;
        }
        return filters[ordinal];
    }

    @Override
    public boolean showImage() {
        return image;
    }

    @Override
    public boolean showVideo() {
        return video;
    }

    @Override
    public boolean filter(String mimeType) {
        String type = MediaUtils.getMediaType(mimeType);
        if ("image".equals(type)) {
            return !image;
        }
        if ("video".equals(type)) {
            return !video;
        }
        // Anything that is neither image nor video is always left out, e.g. audio/mpeg even under
        // ALL; IMAGE_ONLY with video/mp4 returns true through the branch above.
        return true;
    }
}
