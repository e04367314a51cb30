/*
 * A node of a directory tree that is built in memory before anything is created on disk.
 * DirectoryManager walks these nodes and uses name as the path segment. It records the resulting
 * path under type and uses the cache settings to decide whether to delete old files.
 */
package com.tencent.qt.framework.fs;

import java.util.ArrayList;
import java.util.List;

/**
 * One directory of the app's tree: its name, a type id by which it is looked up, child
 * directories, and for cache directories how long files in it live.
 */
public class Directory {
    private final String name;
    private Directory parent;
    /**
     * Stays -1 until set; nodes left at -1 share one key in DirectoryManager's path map, so the
     * last one built wins.
     */
    private int type = -1;
    private boolean forCache = false;
    /**
     * Age in milliseconds after which cached files are deleted; 0 or less turns cleaning off.
     */
    private long expiredTime = 0;
    private final List<Directory> children = new ArrayList<Directory>();

    public Directory(String name, Directory parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isForCache() {
        return forCache;
    }

    public void setForCache(boolean forCache) {
        this.forCache = forCache;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Re-parents the child to this node; adding the same child twice lists it twice.
     */
    public void addChild(Directory child) {
        child.parent = this;
        children.add(child);
    }

    public List<Directory> getChildren() {
        return children;
    }
}
