/*
 * Holds the root path and builds the top-level directory list lazily, once, through the subclass's
 * initDirectories. initContext sets a new root and drops the built list, so the next
 * getDirectories call asks the subclass again.
 */
package com.tencent.qt.framework.fs;

import java.util.Collection;

/**
 * The root path and the top-level directories of an app's directory tree. Subclasses say which
 * directories there are.
 */
public abstract class DirectroyContext {
    private String basePath;
    private Collection<Directory> directories;

    public DirectroyContext() {
    }

    public void initContext(String rootPath) {
        this.basePath = rootPath;
        this.directories = null;
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * Synchronized so concurrent first calls build the list only once.
     */
    public synchronized Collection<Directory> getDirectories() {
        if (directories == null) {
            directories = initDirectories();
        }
        return directories;
    }

    protected abstract Collection<Directory> initDirectories();
}
