/*
 * queryPhotos runs one content-resolver query on the external image store and, when the config
 * asks, one on the video store. It then merges the lists, sorts them newest first and trims them
 * to the recent limit. query turns cursor rows into MediaItems, skipping zero-size rows, rows the
 * config filters out and rows whose file no longer exists. A query that fails or gets no cursor
 * yields null, which append treats as nothing to add.
 */
package com.tencent.od.app.profilecard.photo.misc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the media of one album, newest first. The album "$RecentAlbumId" is the most recent
 * items of all buckets.
 */
public class PhotoScanner {
    private static final String TAG = "PhotoScanner";
    private static final String RECENT_ALBUM_ID = "$RecentAlbumId";
    private static final int RECENT_LIMIT = 100;

    private static final String[] imageProjection = {
        MediaStore.Images.ImageColumns._ID,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.MIME_TYPE,
        MediaStore.Images.ImageColumns.DATE_MODIFIED,
        MediaStore.Images.ImageColumns.ORIENTATION,
        MediaStore.Images.ImageColumns.SIZE,
    };
    private static final String[] videoProjection = {
        MediaStore.Video.VideoColumns._ID,
        MediaStore.Video.VideoColumns.DATA,
        MediaStore.Video.VideoColumns.MIME_TYPE,
        MediaStore.Video.VideoColumns.DATE_MODIFIED,
        MediaStore.Video.VideoColumns.DURATION,
        MediaStore.Video.VideoColumns.SIZE,
    };

    /**
     * Returns null when no query gave a cursor. albumName is only logged; albums are matched by
     * id.
     */
    public static List<MediaItem> queryPhotos(Context context, String albumId, String albumName, PickerConfig config) {
        // The recent album drops the bucket filter and caps results at 100; any other id selects
        // its bucket with limit 0, meaning no cap.
        boolean recent = RECENT_ALBUM_ID.equals(albumId);
        int limit = recent ? RECENT_LIMIT : 0;
        List<MediaItem> items = null;
        // A null config still queries images but never videos.
        if (config == null || config.showImage()) {
            items = append(items, query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                    MediaStore.Images.ImageColumns.BUCKET_ID, recent ? null : albumId, limit, config, false));
        }
        if (config != null && config.showVideo()) {
            items = append(items, query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection,
                    MediaStore.Video.VideoColumns.BUCKET_ID, recent ? null : albumId, limit, config, true));
        }
        if (items != null) {
            // Each cursor is already newest first, but the merged list needs one sort;
            // Collections.sort is stable, so items with equal dates keep images ahead of videos.
            Collections.sort(items, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem lhs, MediaItem rhs) {
                    return lhs.dateModified < rhs.dateModified ? 1 : (lhs.dateModified == rhs.dateModified ? 0 : -1);
                }
            });
            // Each store can give up to 100 items, e.g. 100 images and 80 videos sort to 180
            // items, trimmed here to the 100 newest; the copy detaches the result from the larger
            // list.
            if (limit > 0 && items.size() > limit) {
                items = new ArrayList<MediaItem>(items.subList(0, limit));
            }
        }
        Log.d(TAG, "queryPhotos album " + albumName + ": " + (items == null ? "null" : items.size()));
        return items;
    }

    /**
     * The first non-null list is reused and mutated, so the image list grows in place when videos
     * follow.
     */
    private static List<MediaItem> append(List<MediaItem> items, List<MediaItem> more) {
        if (more == null) {
            return items;
        }
        if (items == null) {
            return more;
        }
        items.addAll(more);
        return items;
    }

    private static List<MediaItem> query(Context context, Uri uri, String[] projection, String bucketColumn,
            String bucketId, int limit, PickerConfig config, boolean video) {
        // A bucket id is bound as an argument, e.g. 42 gives "_size>0 and bucket_id=?" with args
        // {"42"}.
        String selection = "_size>0";
        String[] args = null;
        if (bucketId != null) {
            selection = selection + " and " + bucketColumn + "=?";
            args = new String[] {bucketId};
        }
        Uri queryUri = uri;
        // The limit goes as a uri parameter, and the loop below also stops at it, so the cap holds
        // whatever the provider does with the parameter.
        if (limit > 0) {
            queryUri = uri.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).build();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(queryUri, projection, selection, args,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return null;
            }
            List<MediaItem> items = new ArrayList<MediaItem>();
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int mimeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
            int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
            // The video flag must match the projection passed in, since it picks which
            // store-specific column this index reads.
            int extraIndex = video ? cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)
                    : cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(mimeIndex);
                if (config != null && config.filter(mimeType)) {
                    continue;
                }
                String path = cursor.getString(dataIndex);
                // Rows whose file is gone are left out.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                MediaItem item = new MediaItem();
                item.id = cursor.getLong(idIndex);
                item.path = path;
                item.mimeType = mimeType;
                item.dateModified = cursor.getLong(dateIndex);
                item.size = cursor.getLong(sizeIndex);
                if (video) {
                    item.duration = cursor.getLong(extraIndex);
                } else {
                    item.orientation = cursor.getInt(extraIndex);
                }
                items.add(item);
                // Counts only rows kept after the filter and file checks.
                if (limit > 0 && items.size() >= limit) {
                    break;
                }
            }
            return items;
        } catch (Exception e) {
            Log.d(TAG, "query failed", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
