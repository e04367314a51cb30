/*
 * Forwards the engine's log calls to the component logger: logging always reports enabled, and
 * every message is written at warn level, whatever level is passed.
 */
package com.tencent.lightsurface;


public class Logger2 {

    public static boolean isEnabled() {
        return true;
    }

    public static void log(String tag, int level, String msg) {
        com.tencent.component.core.log.Logger2.warn(tag, msg);
    }

    public static void logException(String tag, int level, String msg, Exception e) {
        com.tencent.component.core.log.Logger2.warn(tag, msg);
        com.tencent.component.core.log.Logger2.printException(e);
    }
}
