// Stand-in for the WNS base library's ProcessUtil (not available): process name lookups through
// Android.
package com.tencent.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {
    private static volatile String processName;

    /** The name of this process, e.g. "com.tencent.gamenow" or "com.tencent.gamenow:LCS". */
    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        String name = Application.getProcessName();
        if (name == null || name.length() == 0) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (name == null || name.length() == 0) {
            // Without a process table entry this is the process the package starts in.
            name = context.getPackageName();
        }
        processName = name;
        return name;
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    public static boolean isWnsProcess(Context context) {
        return getProcessName(context).endsWith(":wns");
    }
}
