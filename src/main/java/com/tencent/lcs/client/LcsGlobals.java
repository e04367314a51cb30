/*
 * Process-wide state for the LCS client: init caches the application context and process name and
 * creates the shared LcsProxy that LcsClient and LcsRequest use. init must run first, because the
 * service helpers dereference appContext. Starting or binding CoreService is refused inside the
 * LCS process itself, which is identified by a process name ending in ":LCS".
 */
package com.tencent.lcs.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.tencent.base.util.ProcessUtil;
import com.tencent.component.core.log.Logger2;
import com.tencent.lcs.ipc.LcsProxy;
import com.tencent.lcs.service.CoreService;

public class LcsGlobals {
    public static Context appContext;
    public static String processName;
    public static LcsProxy lcsProxy;

    public static boolean flagB;
    public static boolean flagC;
    public static boolean flagD;
    public static boolean flagE;

    public static void init(Context context) {
        appContext = context;
        // Cached once; isLcsProcess looks up the name again on each call.
        processName = ProcessUtil.getProcessName(appContext);
        lcsProxy = new LcsProxy();
        Logger2.info("lcsglobal_log", "current process: " + processName);
    }

    public static void setFlagB(boolean flag) {
        flagB = flag;
    }

    public static void setFlagC(boolean flag) {
        flagC = flag;
    }

    public static void setFlagD(boolean flag) {
        flagD = flag;
    }

    public static void setFlagE(boolean flag) {
        flagE = flag;
    }

    public static void startCoreService() throws Exception {
        // For a process named "com.example:LCS" this throws, since that process is the one
        // CoreService runs in.
        if (isLcsProcess(appContext)) {
            throw new Exception("lcs proc no need to start service");
        }

        Logger2.info("lcsglobal_log", "start coreservice");
        appContext.startService(new Intent(appContext, CoreService.class));
    }

    public static void bindCoreService(ServiceConnection conn) throws Exception {
        if (isLcsProcess(appContext)) {
            throw new Exception("lcs proc no need to bind service");
        }

        Intent bindIntent = new Intent(appContext, CoreService.class);
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while this binding
        // lasts.
        appContext.bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
    }

    public static boolean isLcsProcess(Context ctx) {
        // A null context gives false rather than throwing.
        return ctx != null && ProcessUtil.getProcessName(ctx).endsWith(":LCS");
    }
}
