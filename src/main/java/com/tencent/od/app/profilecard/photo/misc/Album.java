/*
 * Plain data holder that AlbumAdapter reads to draw one row; its public fields are set directly by
 * the caller that builds the list.
 */
package com.tencent.od.app.profilecard.photo.misc;

/**
 * A media bucket: its id and display name, the item shown as its cover, how many items it holds
 * and when it last changed. The cover is never null.
 */
public class Album {
    public String id;
    public String name;
    public MediaItem cover = new MediaItem();
    public int count;
    public long dateModified;
}
