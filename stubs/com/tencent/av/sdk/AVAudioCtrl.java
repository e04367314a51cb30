// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers.
package com.tencent.av.sdk;

public abstract class AVAudioCtrl {
    public static class AudioFrame {
        public byte[] data;
        public int dataLen;
        public int sampleRate;
        public int channelNum;
        public int bits;
        public long timeStamp;
    }

    public static class EnableMicCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public static class EnableSpeakerCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public static class RegistAudioDataCompleteCallback {
        protected int onComplete(AudioFrame audioFrame, int srcType) {
            return 0;
        }
    }

    public abstract boolean enableMic(boolean enable, EnableMicCompleteCallback callback);

    public abstract boolean enableSpeaker(boolean enable, EnableSpeakerCompleteCallback callback);

    public abstract int setAudioOutputMode(int mode);

    public abstract int registAudioDataCallback(int srcType, RegistAudioDataCompleteCallback callback);

    public abstract int unregistAudioDataCallback(int srcType);

    public abstract void startTRAEService();

    public abstract void stopTRAEService();

    public abstract int changeAudioCategory(int category);
}
