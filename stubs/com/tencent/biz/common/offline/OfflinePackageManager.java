/*
 * Stand-in for the QQ offline-package library's update manager. There is no update server: an
 * update installs the package archive found in the download folder (copied there from the
 * assets) when it is newer than the unpacked package.
 */
package com.tencent.biz.common.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class OfflinePackageManager {
    public static final int CODE_UPDATED = 0;
    public static final int CODE_UP_TO_DATE = 1;
    public static final int CODE_NO_PACKAGE = -1;

    /** Folder that holds the package archives (bid.zip); ends with a separator. */
    public static String getOfflineDir(String bid) {
        return OfflineFileUtils.getDownloadDir(bid);
    }

    public static boolean copyAsset(Context context, String assetName, String destPath) {
        return OfflineFileUtils.copyAssetFile(context, assetName, destPath);
    }

    /**
     * Runs on a worker thread; the callback hears the result on the main thread.
     */
    public static void checkUpdate(final Context context, final String bid, String uin, final boolean force,
                                   final OfflineCallback callback) {
        OfflineFileUtils.setContext(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = update(context, bid, force);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(100);
                            callback.onCompleted(bid, code);
                        }
                    });
                }
            }
        }, "offline-update-" + bid).start();
    }

    /** Holds the lock that copying and unpacking hold, so the check, copy and unpack are one step. */
    private static int update(Context context, String bid, boolean force) {
        synchronized (OfflineFileUtils.class) {
            File zip = new File(OfflineFileUtils.getDownloadDir(bid) + bid + ".zip");
            if (!zip.exists()) {
                OfflineFileUtils.copyAssetFile(context, bid + ".zip", zip.getAbsolutePath());
            }
            File dir = new File(OfflineFileUtils.getOfflineDir(bid) + bid);
            int code;
            if (!zip.exists()) {
                code = dir.exists() ? CODE_UP_TO_DATE : CODE_NO_PACKAGE;
            } else if (force || !dir.exists() || zip.lastModified() > dir.lastModified()) {
                code = OfflineFileUtils.unzipOfflinePackage(bid) ? CODE_UPDATED : CODE_NO_PACKAGE;
            } else {
                code = CODE_UP_TO_DATE;
            }
            return code;
        }
    }
}
