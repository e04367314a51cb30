/*
 * Stand-in for the QQ offline-package library (com.tencent.biz.common.offline): where packages
 * live on disk, copying a bundled package out of the assets and unpacking it.
 * Layout: <offline>/download/<bid>.zip is the package archive, <offline>/<bid>/ the unpacked
 * package, <offline> being tencent/gamenow/offline on the sd card (or in the files dir).
 */
package com.tencent.biz.common.offline;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.FileInputStream;

public class OfflineFileUtils {
    private static final String TAG = "OfflineFileUtils";
    static Context sContext;

    static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** <sd card>/tencent/gamenow/offline/ when external storage is mounted, else under files. */
    private static String root() {
        File base;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory();
        } else if (sContext != null) {
            base = sContext.getFilesDir();
        } else {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return base.getAbsolutePath() + File.separator + "tencent" + File.separator + "gamenow"
                + File.separator + "offline" + File.separator;
    }

    /** Folder holding the unpacked package folder named bid; ends with a separator. */
    public static String getOfflineDir(String bid) {
        String dir = root();
        new File(dir).mkdirs();
        return dir;
    }

    /** Folder holding the package archive bid.zip; ends with a separator. */
    public static String getDownloadDir(String bid) {
        String dir = root() + "download" + File.separator;
        new File(dir).mkdirs();
        return dir;
    }

    /** Copying and unpacking hold the class lock, so no thread unpacks an archive being written. */
    public static synchronized boolean copyAssetFile(Context context, String assetName, String destPath) {
        setContext(context);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copy asset " + assetName + " failed: " + e);
            new File(destPath).delete();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Unpacks download/bid.zip into offline/bid/. */
    public static synchronized boolean unzipOfflinePackage(String bid) {
        File zip = new File(getDownloadDir(bid) + bid + ".zip");
        if (!zip.exists()) {
            return false;
        }
        return unzip(zip, new File(getOfflineDir(bid) + bid));
    }

    static boolean unzip(File zip, File destDir) {
        ZipInputStream zin = null;
        try {
            destDir.mkdirs();
            String destPath = destDir.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new FileInputStream(zip));
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File f = new File(destDir, entry.getName());
                if (!f.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(f);
                try {
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    close(out);
                }
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "unzip " + zip + " failed: " + e);
            return false;
        } finally {
            close(zin);
        }
    }

    static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
