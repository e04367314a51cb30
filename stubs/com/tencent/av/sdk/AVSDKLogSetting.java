// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers,
// and no engine log is written with what the builder is given.
package com.tencent.av.sdk;

public class AVSDKLogSetting {
    private AVSDKLogSetting() {
    }

    public static class Builder {
        public Builder isEnablePrintLog(boolean enable) {
            return this;
        }

        public Builder isEnableWriteLog(boolean enable) {
            return this;
        }

        public Builder maxFileSize(int size) {
            return this;
        }

        public AVSDKLogSetting build() {
            return new AVSDKLogSetting();
        }
    }
}
