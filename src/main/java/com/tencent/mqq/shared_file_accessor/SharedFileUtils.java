package com.tencent.mqq.shared_file_accessor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;

public class SharedFileUtils {

    private static final Uri contentUri = Uri
            .parse("content://com.tencent.now.shared_file_accessor.ContentProviderImpl/" + "save");
    static String processName = "";
    static boolean inNowProcess = false;

    public static void resolveProcessName(Context context) {
        // Resolves only once. If no running process matches the pid, processName stays empty and
        // inNowProcess false, and the next call tries again.
        if (processName != null && processName.length() != 0 || context == null)
            return;
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        inNowProcess = "com.tencent.now".equals(processName);
    }

    /**
     * Rename a file
     *
     * @return true for success, false otherwise
     */
    public static boolean renameFile(String from, String to) {

        final File fromFile = new File(from);
        final File toFile = new File(to);
        return fromFile.renameTo(toFile);
    }

    /**
     * Returns false on any failure, including OutOfMemoryError, and when no buffer could be
     * allocated.
     */
    public static boolean saveObjectToFile(Serializable target, String path) {

        boolean result = false;
        ObjectOutputStream objStream = null;
        FileOutputStream fileStream = null;
        ByteArrayOutputStream byteStream = getCachedStream();

        if (byteStream != null) {

            // The object is serialized fully in memory before the file is opened, so a
            // serialization failure never creates or truncates the file at path.
            try {
                byteStream.reset();
                objStream = new ObjectOutputStream(byteStream);
                objStream.writeObject(target);
                objStream.flush();
                objStream.close();
                // Nulled after closing so the finally block skips it, and the same applies to
                // fileStream.
                objStream = null;
                fileStream = new FileOutputStream(path);
                byteStream.writeTo(fileStream);
                byteStream.flush();
                // Closing a ByteArrayOutputStream has no effect, so the cached buffer stays usable
                // for the next call.
                byteStream.close();
                fileStream.flush();
                fileStream.close();
                fileStream = null;
                result = true;
            } catch (final FileNotFoundException e) {

                result = false;
            } catch (final IOException e) {

                result = false;
            } catch (final OutOfMemoryError e) {

                result = false;
            } catch (final Throwable e) {

                result = false;
            } finally {
                if (objStream != null) {
                    try {
                        objStream.close();
                    } catch (IOException e) {
                    }
                    objStream = null;
                }
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException e) {
                    }
                    fileStream = null;
                }
            }
        }
        return result;
    }

    private static SoftReference<ByteArrayOutputStream> streamCache = null;

    /**
     * The GC may drop the softly held buffer under memory pressure, and the next call then
     * allocates anew. The result is null if that allocation fails.
     */
    private static ByteArrayOutputStream getCachedStream() {

        ByteArrayOutputStream result = null;
        if (streamCache != null) {
            result = streamCache.get();
            if (result != null)
                return result;
        }
        try {

            // The initial capacity is 12288 bytes (12 × 1024), and the buffer grows for larger
            // objects.
            result = new ByteArrayOutputStream(12288);
            streamCache = new SoftReference<ByteArrayOutputStream>(result);
        } catch (final OutOfMemoryError e) {

            result = null;
        }
        return result;
    }

    static SharedPreferences getSystemPreferences(Context context, String name, int mode) {

        SharedPreferences result = null;
        if (context != null && !TextUtils.isEmpty(name)) {
            result = context.getSharedPreferences(name, mode);
            // never hand out one of this package's own implementations
            if (result instanceof DelegatingSharedPreferences || result instanceof WeakSharedPreferences)
                result = null;
        }
        return result;
    }

}
