// Stand-in for the WNS base library's ThrowableUtil (not available).
package com.tencent.base.util;

public class ThrowableUtil {

    /** A Throwable carrying message, made to log the caller's stack. */
    public static Throwable newThrowable(String message) {
        return new Throwable(message);
    }
}
