/*
 * Plain record that PhotoScanner fills row by row; it sets duration only for videos and
 * orientation only for images.
 */
package com.tencent.od.app.profilecard.photo.misc;

/**
 * One image or video of the media store. selectStatus is 1 when the item is selected in the
 * photo list and 2 when it is not.
 */
public class MediaItem {
    public long id;
    public String path;
    public String mimeType;
    public long dateModified;
    public int orientation;
    public long size;
    public long duration;
    public int selectStatus = 2;
}
