/*
 * Keeps the single AVContext of the process in a lazily created singleton. start creates the
 * context and starts it with the shared StartParam. stop stops it without releasing it, and
 * destroy releases it and clears the reference. Callers in this package check getAVContext for
 * null before use.
 */
package com.tencent.mediasdk.opensdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVSDKLogSetting;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.DeviceInfo;

public class ContextModel {
    private static ContextModel instance;
    private AVContext mAVContext = null;
    /**
     * Mutable start parameters handed out by getStartParam; callers fill them in before start
     * passes them to AVContext.start.
     */
    private AVContext.StartParam startParam = new AVContext.StartParam();
    private static boolean debugMode = false;

    private ContextModel() {
    }

    public static ContextModel getInstance() {
        if (instance == null) {
            synchronized (ContextModel.class) {
                if (instance == null)
                    instance = new ContextModel();
            }
        }

        return instance;
    }

    public AVContext.StartParam getStartParam() {
        return startParam;
    }

    public void start(Context context, AVCallback startCallback) {
        if (isStarted()) {
            // An existing context counts as started, so the callback gets code 0 at once and
            // nothing is started again.
            startCallback.onComplete(0, null);
        } else {
            AVSDKLogSetting logSetting = new AVSDKLogSetting.Builder().
                    isEnablePrintLog(true).
                    isEnableWriteLog(true).maxFileSize(10 * 1024 * 1024).
                    build();
            mAVContext = AVContext.createInstance(context, debugMode);

            Log.d("AVRoom.ContextModel", " startContext mAVContext is null? " + (mAVContext == null));
            if (null == mAVContext) {
                // When creation fails, a non-zero library extraction error is reported; otherwise
                // the callback gets 1101.
                if(AVContext.getSoExtractError()!= (int)0) {
                    startCallback.onComplete(AVContext.getSoExtractError(), null);
                }else {
                    startCallback.onComplete(1101, null);
                }
            } else {
                String ver = DeviceInfo.getVersionName();
                String version="1.11.0";
                if(!TextUtils.isEmpty(ver)){
                    // Only the text before the first underscore is used, so a version name of the
                    // form a_b gives a. An empty name, or one that splits into no parts such as a
                    // lone underscore, keeps the default 1.11.0.
                    String[] versions = ver.split("_");
                    if(versions!=null && versions.length>0){
                        version = versions[0];
                    }
                }

                Logger2.error("AVContextModel","ver="+"AND_NOW_"+version);
                mAVContext.setAppVersion("AND_NOW_"+version);
                mAVContext.start(startParam, logSetting, startCallback);
            }
        }
    }

    public void stop() {
        if (isStarted()) {
            Log.d("AVRoom.ContextModel", " stopContext");

            mAVContext.stop();
        }
    }

    /**
     * True once the context exists, even before the start callback completes, and still true after
     * stop until destroy clears the reference.
     */
    public boolean isStarted() {
        return mAVContext != null;
    }

    public AVContext getAVContext() {
        return mAVContext;
    }

    public void destroy() {
        Log.d("AVRoom.ContextModel", "destroyContext");

        if (mAVContext != null) {
            mAVContext.destroy();
            mAVContext = null;
        }
    }
}
