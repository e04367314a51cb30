/*
 * Thin wrappers over Logger2 that prefix every tag with "Seals|". Debug messages are logged at
 * info level, and each call returns the logger's int result.
 */
package com.tencent.now.app.seals;

import com.tencent.component.core.log.Logger2;

public class SealsLogger {
    public static int debug(String tag, String msg) {
        return Logger2.info("Seals|" + tag, msg);
    }

    public static int errorWithCause(String tag, String msg, Throwable tr) {
        return Logger2.error("Seals|" + tag, msg, tr);
    }

    public static int error(String tag, String msg) {
        return Logger2.error("Seals|" + tag, msg);
    }
}
