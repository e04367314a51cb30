// Stand-in for the Midas pay SDK (a billing service that can't be had here). Every payment comes
// back unpaid (failed, nothing saved); only a test's own setNextResponse call may answer otherwise.
package com.tencent.midas.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasGameRequest;

public class APMidasPayAPI {
    public static final int PAYRESULT_ERROR = -1;

    public static Context fromContext;
    private static String env = "release";
    private static APMidasResponse nextResponse;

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
     * For tests only: the answer to the next launchPay call.
     */
    public static void setNextResponse(APMidasResponse response) {
        nextResponse = response;
    }

    public static void launchPay(Context context, APMidasGameRequest request, final IAPMidasPayCallBack callBack) {
        fromContext = context;
        APMidasResponse response = nextResponse;
        nextResponse = null;
        if (response == null) {
            response = new APMidasResponse();
            response.resultCode = PAYRESULT_ERROR;
            response.resultMsg = "pay service unavailable (" + env + ")";
            response.realSaveNum = 0;
        }
        final APMidasResponse answer = response;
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
