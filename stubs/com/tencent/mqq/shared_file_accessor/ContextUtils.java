/* Stand-in for part of the QQ shared-file-accessor library: keeps the application context. */
package com.tencent.mqq.shared_file_accessor;

import android.content.Context;

public class ContextUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
