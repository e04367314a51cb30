// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers.
package com.tencent.av.sdk;

import java.nio.ByteBuffer;

public abstract class AVVideoCtrl {
    public static class VideoFrameWithByteBuffer {
        public ByteBuffer data;
        public int dataLen;
        public int width;
        public int height;
        public int rotate;
        public int videoFormat;
        public String identifier;
        public long timeStamp;
    }

    public static class EnableExternalCaptureCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public abstract static class LocalVideoPreviewCallbackWithByteBuffer {
        public abstract void onFrameReceive(VideoFrameWithByteBuffer frame);
    }

    public abstract static class RemoteVideoPreviewCallbackWithByteBuffer {
        public abstract void onFrameReceive(VideoFrameWithByteBuffer frame);
    }

    public abstract int enableExternalCapture(boolean enable, boolean mainVideo, EnableExternalCaptureCompleteCallback callback);

    public abstract boolean setLocalVideoPreviewCallbackWithByteBuffer(LocalVideoPreviewCallbackWithByteBuffer callback);

    public abstract boolean setRemoteVideoPreviewCallbackWithByteBuffer(RemoteVideoPreviewCallbackWithByteBuffer callback);
}
