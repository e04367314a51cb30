package com.tencent.od.common.storage;

import android.os.Environment;

public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        // Only the MEDIA_MOUNTED state counts, so storage mounted read-only also returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Every path helper below builds on this one; all of them end in a slash, so names can be
     * appended directly.
     */
    public static String getAppStorageDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.tencent.gamenow/";
    }

    public static String getTempDir() {
        return getAppStorageDir() + "temp/";
    }

    /**
     * The getters only build path strings; nothing here creates the temp directory or the file.
     */
    public static String getTakePhotoFile() {
        return getTempDir() + "huayang_takeheadphoto.jpg";
    }

    public static String getEditPhotoFile() {
        return getTempDir() + "huayang_editheadphoto.jpg";
    }

}
