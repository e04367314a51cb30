/*
 * Serves the media authority in tests from an in-memory SQLite database with images and video
 * tables of identical columns; the table is chosen by whether the URI path has a video segment.
 * query builds a SELECT from the projection, selection, sort order and a limit query parameter,
 * and insert returns the new row id appended to the URI. withPhoto registers the provider under
 * media, writes a gradient JPEG to disk and inserts its row, so code that queries the gallery
 * finds one camera photo.
 */
package com.tencent.gamenow.startlive;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The phone's media store ("media" provider): images and videos in SQL tables, queried as the phone's does. */
public class PhoneMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory, so each provider instance starts
        // empty.
        db = SQLiteDatabase.create(null);
        String cols = "(_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER,"
                + " orientation INTEGER, mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER)";
        db.execSQL("CREATE TABLE images " + cols);
        db.execSQL("CREATE TABLE video " + cols);
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // query() has no limit argument, so the limit comes from the URI: for example, ?limit=1
        // appends LIMIT 1.
        String limit = uri.getQueryParameter("limit");
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(",", projection)) + " FROM " + table(uri)
                + (selection == null ? "" : " WHERE (" + selection + ")") + (sortOrder == null ? "" : " ORDER BY " + sortOrder)
                + (limit == null ? "" : " LIMIT " + limit);
        return db.rawQuery(sql, args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A w x h JPEG photo (a colour gradient). */
    static byte[] jpeg(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red rises left to right and green top to bottom, with blue fixed at 0x40. For
                // example, with w = 100, x = 50 gives red 50 * 255 / 100 = 127.
                img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x40);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** Sets up the store with one JPEG photo of w x h in the camera album, as a phone's gallery has it. */
    static File withPhoto(File dir, int w, int h) throws Exception {
        // Registers this provider for the media authority, so content resolver queries from the
        // app reach it.
        PhoneMediaStore store = Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
        dir.mkdirs();
        File jpg = new File(dir, "IMG_0001.jpg");
        Files.write(jpg.toPath(), jpeg(w, h));
        ContentValues v = new ContentValues();
        v.put("_data", jpg.getAbsolutePath());
        v.put("bucket_id", "-1739773001");
        v.put("bucket_display_name", "Camera");
        // date_modified is kept in seconds, so the millisecond clock is divided by 1000.
        v.put("date_modified", System.currentTimeMillis() / 1000);
        v.put("orientation", 0);
        v.put("mime_type", "image/jpeg");
        // _size is taken from the file after it is written, so it matches the JPEG's real length.
        v.put("_size", jpg.length());
        v.put("width", w);
        v.put("height", h);
        store.insert(Uri.parse("content://media/external/images/media"), v);
        return jpg;
    }
}
