/*
 * Writes a bitmap as a full-quality JPEG to a fixed path under external storage and returns that
 * path.
 */
package com.tencent.now.app.share;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存用于分享的默认封面
 */
public class DefaultCoverSaver {
    public static String saveDefaultCover(Bitmap bitmap) {
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/now/image/default_cover";
        FileOutputStream out = null;
        File file = new File(savePath);
        // An existing file is kept untouched, so a later call with a different bitmap does not
        // overwrite it.
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                out = new FileOutputStream(file);
                // A null bitmap still leaves an empty file at the path.
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The path is returned whether or not writing succeeded.
        return savePath;
    }
}
