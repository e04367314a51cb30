// Stand-in for the WNS base library's BaseLogger (not available): timing lines go to the app log.
package com.tencent.base.log;

import com.tencent.component.core.log.Logger2;

public class BaseLogger {

    public static void log(String message) {
        Logger2.info("WnsBase", message);
    }
}
