/*
 * Classifies mime types by prefix alone, so a bare type such as image with no slash, or different
 * letter case, yields null.
 */
package com.tencent.od.app.profilecard.photo.misc;

public class MediaUtils {

    /**
     * The media type name of a mime type: "image" for image/*, "video" for video/*, null for
     * anything else.
     */
    public static String getMediaType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        if (mimeType.startsWith("image/")) {
            return "image";
        }
        if (mimeType.startsWith("video/")) {
            return "video";
        }
        return null;
    }
}
