// Stand-in for the Midas pay SDK (a billing service that can't be had here). Every payment comes
// back unpaid (failed, nothing saved).
package com.tencent.midas.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasGameRequest;

public class APMidasPayAPI {
    public static final int PAYRESULT_ERROR = -1;

    public static Context fromContext;
    private static String env = "release";

    public static void setEnv(String environment) {
        env = environment;
    }

    public static void setLogEnable(boolean enable) {
        // The stand-in keeps no log of its own.
    }

    public static void init(Context context, APMidasGameRequest request) {
        fromContext = context;
    }

    /**
     * The request is never read: unlike the Midas SDK, no payment pages open and nothing is
     * charged, so every call ends in the same failure answer.
     */
    public static void launchPay(Context context, APMidasGameRequest request, final IAPMidasPayCallBack callBack) {
        fromContext = context;
        final APMidasResponse answer = new APMidasResponse();
        answer.resultCode = PAYRESULT_ERROR;
        answer.resultMsg = "pay service unavailable (" + env + ")";
        answer.realSaveNum = 0;
        // The SDK answers after its own pages close, never inside launchPay.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.MidasPayCallBack(answer);
                }
            }
        });
    }

    public static void closeAll() {
        fromContext = null;
    }
}
