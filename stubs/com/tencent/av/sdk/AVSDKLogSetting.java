// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers.
package com.tencent.av.sdk;

public class AVSDKLogSetting {
    public final boolean enablePrintLog;
    public final boolean enableWriteLog;
    public final int maxFileSize;

    private AVSDKLogSetting(Builder b) {
        enablePrintLog = b.printLog;
        enableWriteLog = b.writeLog;
        maxFileSize = b.maxFileSize;
    }

    public static class Builder {
        private boolean printLog;
        private boolean writeLog;
        private int maxFileSize;

        public Builder isEnablePrintLog(boolean enable) {
            printLog = enable;
            return this;
        }

        public Builder isEnableWriteLog(boolean enable) {
            writeLog = enable;
            return this;
        }

        public Builder maxFileSize(int size) {
            maxFileSize = size;
            return this;
        }

        public AVSDKLogSetting build() {
            return new AVSDKLogSetting(this);
        }
    }
}
