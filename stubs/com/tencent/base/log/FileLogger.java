// Stand-in for the WNS base library's FileLogger (not available): the lines go to Logger2, which
// writes logcat and the app's log file.
package com.tencent.base.log;

import com.tencent.component.core.log.Logger2;

public class FileLogger {
    // Level bits as WNS uses them: 1 verbose, 2 debug, 4 info, 8 warn, 16 error.
    private final int levelMask;

    public FileLogger(int levelMask) {
        this.levelMask = levelMask;
    }

    /** Writes the line when its level bit is set in the mask. */
    public void write(int level, String tag, String message, Throwable tr) {
        if ((levelMask & level) == 0) {
            return;
        }
        if (level >= 16) {
            Logger2.error(tag, message, tr);
        } else if (level >= 8) {
            Logger2.warn(tag, message, tr);
        } else if (level >= 4) {
            Logger2.info(tag, message, tr);
        } else if (level >= 2) {
            Logger2.debug(tag, message, tr);
        } else {
            Logger2.verbose(tag, message, tr);
        }
    }

    /** Lines are written as they come, so there is nothing left to flush. */
    public void flush() {
    }
}
