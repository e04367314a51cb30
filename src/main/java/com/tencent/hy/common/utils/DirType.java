/*
 * Fixed set of directory kinds, each carrying an int id that is kept apart from its ordinal.
 */
package com.tencent.hy.common.utils;

/**
 * Directories laid out by AppDirectoryContext; the name is the folder name, value() its id.
 */
public enum DirType {
    /**
     * Ids run 1 to 9, one above each ordinal; reordering the constants changes ordinals but not
     * these ids.
     */
    log(1), cache(2), image(3), search(4), skin(5), crash(6), user(7), history(8), account(9);

    private final int value;

    DirType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
