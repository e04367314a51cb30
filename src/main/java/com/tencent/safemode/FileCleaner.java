/*
 * Deletes an app's stored files but spares any entry whose bare name matches an exclude, compared
 * case-insensitively at any depth. clearAll runs three sweeps in order: the whole private data
 * directory recursively, then the top level of the external files directory, then the top level of
 * the external cache directory. Each sweep catches and prints its own exception, so a failure in
 * one does not stop the later ones. Actual deletion always goes through FileUtil.delete in
 * deleteUnlessExcluded.
 */
package com.tencent.safemode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.base.util.FileUtil;

import java.io.File;

public final class FileCleaner {

    public static void clearAll(Context context, String... exludes) {
        if (context != null) {
            clearInternalFiles(context, exludes);
            clearExternalFiles(context, exludes);
            clearExternalCache(context, exludes);
        }

    }

    private static void clearExternalFiles(Context context, String... exludes) {
        if (context != null) {
            try {
                cleanDirectory(context.getExternalFilesDir(null), exludes);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void clearInternalFiles(Context context, String... exludes) {
        if (context != null) {
            try {
                // Starts from the parent of getFilesDir, which is the app's data directory, so the
                // directories beside files are swept too.
                cleanRecursive(context.getFilesDir().getParentFile(), exludes);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    @SuppressLint("NewApi")
    public static void clearExternalCache(Context context, String... exludes) {
        if (context != null) {
            try {
                cleanDirectory(context.getExternalCacheDir(), exludes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the immediate children of dir are handed to FileUtil.delete, and an excluded child is
     * skipped as a whole. A null dir does nothing; getExternalFilesDir and getExternalCacheDir
     * return null when storage is unavailable.
     */
    private static void cleanDirectory(File dir, String... exludes) {
        if (dir != null && dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f == null) {
                            continue;
                        }
                        deleteUnlessExcluded(f, exludes);
                    }
                }
            } else {
                deleteUnlessExcluded(dir, exludes);
            }
        }
    }


    /**
     * Matches the name alone, not the path, so the exclude "lib" spares every entry named "lib" or
     * "LIB" in any folder. An empty name or a null array never matches.
     */
    private static boolean isExcluded(String path, String... exludes) {
        if (!TextUtils.isEmpty(path) && exludes != null) {
            for (String exclude : exludes) {
                if (path.equalsIgnoreCase(exclude)) {
                    return true;
                }
            }

        }
        return false;
    }


    private static void cleanRecursive(File file, String... exludes) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f == null) {
                            continue;
                        }

                        if (f.isDirectory()) {
                            // An excluded directory is never entered, so all of its contents
                            // survive.
                            if (!isExcluded(f.getName(), exludes)) {
                                cleanRecursive(f, exludes);
                                File[] subFiles = f.listFiles();
                                // The directory is deleted only if the recursive pass left it
                                // empty. Example with the exclude "keep": if files holds a.txt and
                                // keep, a.txt is deleted and files stays.
                                if (subFiles != null && subFiles.length == 0) {
                                    deleteUnlessExcluded(f, exludes);
                                }
                            }
                        } else {
                            deleteUnlessExcluded(f, exludes);
                        }
                    }
                }
            } else {
                deleteUnlessExcluded(file, exludes);
            }
        }

    }

    private static void deleteUnlessExcluded(File f, String... exludes) {
        if (!isExcluded(f.getName(), exludes)) {
            FileUtil.delete(f);
        }
    }
}
