// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers.
package com.tencent.av.sdk;

import android.content.Context;

public abstract class AVContext {
    /** Error code for "the engine library could not be extracted or loaded". */
    private static final int SO_LOAD_FAILED = 1101;

    public static class StartParam {
        public int sdkAppId;
        public String accountType = "";
        public String appIdAt3rd = "";
        public String identifier = "";
        public int engineCtrlType;
    }

    /** The engine library is not present in this build: no context can be created. */
    public static AVContext createInstance(Context context, boolean debug) {
        return null;
    }

    public static int getSoExtractError() {
        // A fixed code in this stub; the real SDK reports what actually failed while extracting or
        // loading its native library.
        return SO_LOAD_FAILED;
    }

    public static String getVersion() {
        // Empty in this stub; the real SDK returns its engine version.
        return "";
    }

    public abstract void setAppVersion(String version);

    public abstract void start(StartParam param, AVSDKLogSetting logSetting, AVCallback callback);

    public abstract void stop();

    public abstract void destroy();

    public abstract void enterRoom(AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param);

    public abstract int exitRoom();

    public abstract AVRoomMulti getRoom();

    public abstract AVAudioCtrl getAudioCtrl();

    public abstract AVVideoCtrl getVideoCtrl();

    public abstract AVCustomSpearEngineCtrl getCustomSpearEngineCtrl();
}
