/*
 * Wraps System.loadLibrary so that failure becomes a boolean.
 */
package com.tencent.karaoke.common.media.codec;

/**
 * Native用来加载共享库.
 */
public class Native {
    public static boolean loadLibrary(String libraryName) {
        boolean result = false;
        try {
            System.loadLibrary(libraryName);
            result = true;
        } catch (Exception | UnsatisfiedLinkError ex) {
            result = false;
        }
        return result;
    }
}
