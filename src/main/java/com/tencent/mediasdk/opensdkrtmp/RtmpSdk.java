/*
 * Adapts an RtmpPlayer to the SDK's component interfaces, offering only a video receiver and a
 * quality-tips string read from that receiver's volatile fields. start stops any earlier player,
 * builds a new one, wires its frame and event callbacks and runs play on a separate thread. Frames
 * arrive on the player's callback thread, are repacked into a tight I420 array and are passed to
 * the receive listener. stop, pause and resume act on the current player under the receiver's
 * lock, and resume starts afresh when no player exists.
 */
package com.tencent.mediasdk.opensdkrtmp;

import com.tencent.mediasdk.common.FrameData;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.BeautyProcessor;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.MediaComponents;
import com.tencent.mediasdk.interfaces.Microphone;
import com.tencent.mediasdk.interfaces.Parameters;
import com.tencent.mediasdk.interfaces.QualityReporter;
import com.tencent.mediasdk.interfaces.Render;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.Speaker;
import com.tencent.mediasdk.interfaces.VideoCapture;
import com.tencent.mediasdk.interfaces.VideoReceiver;
import com.tencent.mediasdk.nowsdk.video.RequestKey;

import java.nio.ByteBuffer;

/**
 * The RTMP foundation: plays a live stream with RtmpPlayer. Its video receiver hands each decoded
 * picture to the receive listener as an I420 FrameData (width and height in offset and length);
 * RtmpPlayer plays the sound itself. It has no capture, microphone, speaker, beauty or render of
 * its own.
 */
public class RtmpSdk implements QualityReporter, MediaComponents {
    private static final String TAG = "AVTrace|RtmpSdk";
    private final boolean mEnableRoomService;
    private final RtmpVideoReceiver mReceiver = new RtmpVideoReceiver();

    public RtmpSdk(boolean enableRoomService) {
        mEnableRoomService = enableRoomService;
    }

    @Override
    public String getQualityTips() {
        // Built from the receiver's last url, frame count and size, so before the first start it
        // shows an empty url and zeros.
        return "rtmp url=" + mReceiver.mUrl + "\nframes=" + mReceiver.mFrames + " size=" + mReceiver.mWidth + "x"
                + mReceiver.mHeight + "\nroomService=" + mEnableRoomService;
    }

    @Override
    public VideoReceiver getVideoReceiver() {
        return mReceiver;
    }

    @Override
    public VideoCapture getCapture() {
        return null;
    }

    @Override
    public Render getRender() {
        return null;
    }

    @Override
    public Microphone getMicrophone() {
        return null;
    }

    @Override
    public Speaker getSpeaker() {
        return null;
    }

    @Override
    public BeautyProcessor getBeautyRender() {
        return null;
    }

    private static class RtmpVideoReceiver implements VideoReceiver {
        private RtmpPlayer mPlayer;
        private DataListener mDataListener;
        private SessionListener mSessionListener;
        volatile String mUrl = "";
        volatile long mFrames = 0;
        volatile int mWidth;
        volatile int mHeight;

        @Override
        public synchronized void start(Parameters params, final SessionListener listener) {
            // Stopping first means a second start replaces the running player and fires onStop on
            // the old listener before the new one is stored.
            stop();
            // Only a RequestKey carries the url and room id. Any other parameters report event -1
            // to the listener and leave nothing playing.
            if (!(params instanceof RequestKey)) {
                Logger2.error(TAG, "start: no stream url");
                if (listener != null) {
                    listener.onAVEvent(-1, 0);
                }
                return;
            }
            final RequestKey key = (RequestKey) params;
            mUrl = key.getUrl();
            mSessionListener = listener;
            mFrames = 0;
            final RtmpPlayer player = new RtmpPlayer();
            player.setVideoStreamListener(new RtmpPlayer.VideoStreamListener() {
                @Override
                public void onVideoFrame(ByteBuffer byteBuffer, int stride, int width, int height) {
                    deliver(byteBuffer, stride, width, height);
                }
            });
            player.setEventListener(new RtmpPlayer.RtmpEventListener() {
                @Override
                public void onRtmpEvent(int eventId, int eventType, byte[] msg) {
                    if (listener != null) {
                        listener.onAVEvent(eventId, eventType);
                    }
                }
            });
            mPlayer = player;
            // onStart and any play failure are reported from this new thread, not from the
            // caller's thread. A failure is reported as event -1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            listener.onStart();
                        }
                        player.play(String.valueOf(key.getRoomId()), key.getUrl());
                    } catch (RtmpPlayer.RtmpPlayerException e) {
                        Logger2.error(TAG, "play failed: " + e.getMessage());
                        if (listener != null) {
                            listener.onAVEvent(-1, 0);
                        }
                    }
                }
            }, "RtmpPlay").start();
        }

        private void deliver(ByteBuffer yuv, int stride, int width, int height) {
            DataListener l = mDataListener;
            // The count and size update even when no listener is set, so the quality tips follow
            // the stream whether or not anyone consumes frames.
            mFrames++;
            mWidth = width;
            mHeight = height;
            if (l == null || yuv == null) {
                return;
            }
            // The output has no row padding. For example, 640x360 gives 230400 luma bytes and two
            // 57600-byte chroma planes, 345600 in all.
            byte[] data = new byte[width * height * 3 / 2];
            // duplicate gives this copy its own position, so moving it here leaves the player's
            // buffer position unchanged.
            ByteBuffer src = yuv.duplicate();
            int pos = 0;
            int[] planeW = {width, width / 2, width / 2};
            int[] planeH = {height, height / 2, height / 2};
            // Source rows are stride bytes apart in luma and stride/2 apart in each chroma plane,
            // and each plane starts right after the previous one. With stride 704, width 640 and
            // height 360, U starts at 704*360 = 253440 bytes and V at 253440 + 352*180 = 316800.
            int[] planeStride = {stride, stride / 2, stride / 2};
            int base = src.position();
            int planeStart = base;
            for (int p = 0; p < 3; p++) {
                for (int row = 0; row < planeH[p]; row++) {
                    src.position(planeStart + row * planeStride[p]);
                    // Copies only the visible width of each row, skipping the padding up to the
                    // stride.
                    src.get(data, pos, planeW[p]);
                    pos += planeW[p];
                }
                planeStart += planeStride[p] * planeH[p];
            }
            // Same FrameData form as VideoImage.toImageData, with width and height passed where
            // offset and length go.
            l.onDataArrived(new FrameData(1, data, width, height, false));
        }

        @Override
        public synchronized void stop() {
            if (mPlayer != null) {
                // Stops playback and closes audio, then drops the player so that a later resume
                // starts a new one. onStop fires only when a player existed.
                mPlayer.stop();
                mPlayer.audioClose();
                mPlayer = null;
                if (mSessionListener != null) {
                    mSessionListener.onStop();
                }
            }
        }

        @Override
        public synchronized void pause() {
            if (mPlayer != null) {
                mPlayer.pauseVideo(true);
                mPlayer.pauseAudio(true);
            }
        }

        @Override
        public synchronized void resume(Parameters params, SessionListener listener) {
            // Without a player, resume acts as a fresh start with the given parameters and
            // listener. Otherwise those arguments are ignored.
            if (mPlayer == null) {
                start(params, listener);
                return;
            }
            mPlayer.pauseVideo(false);
            mPlayer.pauseAudio(false);
        }

        @Override
        public void setOnReceiveListener(DataListener dataListener) {
            // Not synchronized. deliver reads the listener once into a local, so each frame goes
            // to a single listener throughout.
            mDataListener = dataListener;
        }
    }
}
