/*
 * Defines camera-side video types: a state listener, a frame callback that receives a byte buffer
 * and four ints, and a mutable VideoConfig whose fields start at zero (rotation at -1) until
 * applyDefaults overwrites them.
 */
package com.tencent.mediasdk.opensdk.camera;

public interface VideoTypes {
    public class EmptyHolder
    {
    }

    public interface StateListener
    {
        public abstract void onStateChanged(int i, int j);
    }

    public static abstract class FrameCallback
    {
        public abstract void onFrame(int i, byte[] buffer, int j, int k, int l);
    }

    public static class VideoConfig {
        public int height = 0;
        public int width = 0;
        public int fps = 0;
        public int format = 0;
        public int rotation = -1;

        /**
         * Replaces every field unconditionally, so a config already set to 1280x720 becomes
         * 640x368 at 10 fps.
         */
        void applyDefaults() {
            width = 640;
            height = 368;
            fps = 10;
            format = 17;
            rotation = 0;
        }
    }
}
