/*
 * Stand-in for the Magnifier APM SDK's SQLite IO monitor (com.tencent.magnifiersdk.io.SqlIoTask):
 * measures how long it ran; the SQLite hook itself is native code that is not here.
 */
package com.tencent.magnifiersdk.io;

import com.tencent.magnifiersdk.MagnifierSdk;

public class SqlIoTask {
    private final String appName;
    private long startTime;

    public SqlIoTask(String appName) {
        this.appName = appName;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        if (startTime > 0) {
            MagnifierSdk.s_Log.info("SqlIoTask", appName + " sql io watched for " + (System.currentTimeMillis() - startTime) + " ms");
            startTime = 0;
        }
    }
}
