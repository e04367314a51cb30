/*
 * Stand-in for the Magnifier APM SDK's entry (com.tencent.magnifiersdk.MagnifierSdk): its log,
 * which goes to android.util.Log.
 */
package com.tencent.magnifiersdk;

import android.util.Log;

public class MagnifierSdk {
    public static final SdkLog s_Log = new SdkLog();

    public static class SdkLog {
        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }
    }
}
