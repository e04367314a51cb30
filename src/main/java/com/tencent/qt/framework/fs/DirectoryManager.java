/*
 * buildAndClean creates the base path and walks each top-level Directory depth first. For each one
 * it creates the folder and records its absolute path under the directory's type. For cache
 * directories with a positive expiry it also deletes files older than now minus that expiry.
 * getDirPath answers from that record, so it returns null until buildAndClean has run.
 */
package com.tencent.qt.framework.fs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates a context's directory tree on disk, deletes expired files from cache directories and
 * answers a directory's path by its type.
 */
public class DirectoryManager {
    private final DirectroyContext context;
    private final Map<Integer, String> paths = new HashMap<Integer, String>();

    public DirectoryManager(DirectroyContext context) {
        this.context = context;
    }

    /** Creates every directory and cleans expired cache files; false if one could not be made. */
    public boolean buildAndClean() {
        boolean ok = true;
        // Cleared first so types no longer in the context don't keep paths from an earlier build.
        paths.clear();
        File base = new File(context.getBasePath());
        if (!base.exists() && !base.mkdirs()) {
            ok = false;
        }
        for (Directory dir : context.getDirectories()) {
            // &= keeps walking after a failure, so the other directories are still built and
            // recorded.
            ok &= build(base, dir);
        }
        return ok;
    }

    private boolean build(File parent, Directory dir) {
        File file = new File(parent, dir.getName());
        boolean ok = file.isDirectory() || file.mkdirs();
        // The path is recorded even when creating the folder failed.
        paths.put(dir.getType(), file.getAbsolutePath());
        if (ok && dir.isForCache() && dir.getExpiredTime() > 0) {
            // Example: an expiry of 86400000 ms at time T deletes every file last modified before
            // T minus one day.
            clean(file, System.currentTimeMillis() - dir.getExpiredTime());
        }
        for (Directory child : dir.getChildren()) {
            ok &= build(file, child);
        }
        return ok;
    }

    private void clean(File dir, long before) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subfolders are cleaned recursively, but the folders themselves are never
                // deleted.
                clean(f, before);
            } else if (f.lastModified() < before) {
                f.delete();
            }
        }
    }

    /** Path of the directory with this type, or null when there is none. */
    public String getDirPath(int type) {
        return paths.get(type);
    }
}
