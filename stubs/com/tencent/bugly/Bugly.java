/*
 * Stand-in for the Bugly crash-report SDK (com.tencent.bugly.Bugly): init only records the app
 * id, the debug flag and the strategy; nothing is uploaded.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    static String appId;
    static BuglyStrategy strategy;

    /**
     * Unlike the Bugly SDK, no crash handler is installed, so uncaught exceptions go unrecorded.
     */
    public static synchronized void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        Bugly.appId = appId;
        Bugly.strategy = strategy;
        Log.i("Bugly", "init appId=" + appId + " debug=" + isDebug
                + " channel=" + (strategy == null ? null : strategy.getAppChannel())
                + " betaAutoInit=" + com.tencent.bugly.beta.Beta.autoInit);
    }
}
