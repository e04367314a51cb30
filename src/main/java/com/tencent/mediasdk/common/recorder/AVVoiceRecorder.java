/*
 * Feeds raw 16-bit PCM into the base recorder's mAudioDataQueue from one of two sources, chosen by
 * mRecorderType. In OffLine mode the source is the singleton AudioCapturer, which reads the
 * microphone at 48000 Hz. In the other modes it is raw-audio callbacks registered with the AV
 * context's audio control, using type 2 for Upload and type 4 for Download. startAudioEngine
 * attaches the source and stop detaches it after raising the quit flag, so buffers that arrive
 * late are logged and dropped. Each buffer is copied into a pooled BytePool.Data before it is
 * queued; in UpDownLoad mode frames from both streams are paired and summed first.
 */
package com.tencent.mediasdk.common.recorder;

import android.annotation.TargetApi;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVUILoopProxy;
import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.interfaces.IRecorder;
import com.tencent.mediasdk.opensdk.ContextModel;

import java.nio.ByteOrder;
import java.util.LinkedList;

@TargetApi(21)
public class AVVoiceRecorder extends VoiceRecorderBase implements AudioCapturer.AudioDataCallback {
    /**
     * Process-wide singleton, so it is shared with every other caller of
     * AudioCapturer.getInstance; this class uses it only in OffLine mode.
     */
    private AudioCapturer mAudioCapturer = null;
    /**
     * Type-2 frames waiting for a type-4 partner in UpDownLoad mode, oldest first.
     */
    private LinkedList<BytePool.Data> mUpList = new LinkedList<>();
    /**
     * Type-4 frames waiting for a type-2 partner in UpDownLoad mode, oldest first.
     */
    private LinkedList<BytePool.Data> mDownList = new LinkedList<>();

    public AVVoiceRecorder(MediaMuxerDeleget deleget, IRecorder.RecorderType type) {
        super(deleget, type);
        // Only the instance is fetched here; the sample rate and callback are set later, in
        // startAudioEngine.
        mAudioCapturer = AudioCapturer.getInstance();
    }

    @Override
    public void stop() {
        // Raised before any source is detached, so buffers still in flight are rejected by the
        // callbacks instead of being queued.
        mQuit.set(true);
        switch (mRecorderType) {
            case OffLine:
                // stopCapture also clears the capturer's callback and resets its rate to the 44100
                // default.
                mAudioCapturer.stopCapture();
                break;
            case Upload:
                // A null callback makes registAudioDataCallback unregister that stream type.
                registAudioDataCallback(2, null);
                break;
            case Download:
                registAudioDataCallback(4, null);
                break;
            case UpDownLoad:
                registAudioDataCallback(2, null);
                registAudioDataCallback(4, null);
            default:
                break;
        }
        // Base-class shutdown runs last, after every source has been told to stop.
        super.stop();
    }

    @Override
    protected void startAudioEngine() {
        switch (mRecorderType) {
            case OffLine:
                // The capturer refuses a second start, so a running capture is stopped first;
                // stopCapture clears the callback, which is why setAudioDataCallback has to come
                // after it.
                if (mAudioCapturer.isCaptureStarted()) {
                    mAudioCapturer.stopCapture();
                }
                mAudioCapturer.setAudioDataCallback(this);
                // init only stores the rate that the no-argument startCapture reads, so it must
                // come before startCapture.
                mAudioCapturer.init(48000);
                mAudioCapturer.startCapture();
                break;
            case Upload:
                registAudioDataCallback(2, mAudioCallback);
                break;
            case Download:
                registAudioDataCallback(4, mAudioCallback);
                break;
            case UpDownLoad:
                // Unmatched frames left over from a previous session are dropped, so pairing
                // starts again from the first frame of each stream.
                mUpList.clear();
                mDownList.clear();
                registAudioDataCallback(2, mAudioCallback);
                registAudioDataCallback(4, mAudioCallback);
            default:
                break;
        }
    }

    /**
     * 注册原始音频回调，callback 为 null 时注销
     */
    void registAudioDataCallback(final int type, final AVAudioCtrl.RegistAudioDataCompleteCallback callback) {
        // The work runs later on the main looper and does nothing but log if the AV context or its
        // audio control is absent at that time. Any non-null argument registers mAudioCallback for
        // the type; null unregisters it.
        AVUILoopProxy.postTaskToMainLooper(new Runnable() {
            @Override
            public void run() {
                if (ContextModel.getInstance().getAVContext() == null || ContextModel.getInstance().getAVContext().getAudioCtrl() == null) {
                    Logger2.error("MediaRecorder|VoiceRecorder", "registAudioDataCallback | AudioCtrl is null. type = " + type);
                    return;
                }
                if (callback != null) {
                    ContextModel.getInstance().getAVContext().getAudioCtrl().registAudioDataCallback(type, mAudioCallback);
                } else {
                    ContextModel.getInstance().getAVContext().getAudioCtrl().unregistAudioDataCallback(type);
                }
            }
        });
    }

    /**
     * Returns 1 for a null frame and 0 otherwise; only stream types 2 and 4 are forwarded, to the
     * mixer in UpDownLoad mode and straight to the queue in every other mode.
     */
    AVAudioCtrl.RegistAudioDataCompleteCallback mAudioCallback = new AVAudioCtrl.RegistAudioDataCompleteCallback() {
        /**
         * 原始音频回调
         *
         * @param audioFrame  音频包
         * @param streamType  回调类型
         */
        @Override
        protected int onComplete(AVAudioCtrl.AudioFrame audioFrame, int streamType) {
            if (audioFrame == null) {
                return 1;
            }
            if (streamType == 2 || streamType == 4) {
                if (mRecorderType == IRecorder.RecorderType.UpDownLoad) {
                    onAudioDataMixCallback(audioFrame.data, streamType);
                } else {
                    onAudioDataCallback(audioFrame.data);
                }
            }
            return 0;
        }
    };

    /**
     * Called by the capture thread in OffLine mode and by mAudioCallback in Upload and Download
     * modes. The caller's array is copied, so the capturer can reuse its read buffer.
     */
    @Override
    public void onAudioDataCallback(byte[] data) {
        if (!mQuit.get()) {
            BytePool.Data frame = mAudioDataBytePool.getData();
            // A pooled array grows only when a larger buffer arrives; for example, a 3840-byte
            // capture buffer landing in a smaller slot gets a new 3840-byte array, which that Data
            // keeps afterwards.
            if (frame.mData.length < data.length) {
                frame.mData = new byte[data.length];
            }

            // A pending mTimer from the base class is cancelled when data arrives, so only the
            // first frame finds it non-null.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            // 数据填充
            System.arraycopy(data, 0, frame.mData, 0, data.length);
            frame.mUsedLength = data.length;

            // 添加
            synchronized (mAudioDataQueue) {
                mAudioDataQueue.offer(frame);
            }
            Logger2.info("MediaRecorder|VoiceRecorder", "onAudioCallback:: offer data to queue, dataSize: " + frame.mUsedLength);
        } else {
            Logger2.error("MediaRecorder|VoiceRecorder", "onAudioCallback::voice record is quit!");
        }
    }

    /**
     * Each frame is appended to its stream's list; once both lists are non-empty, the oldest frame
     * of each is mixed into the type-2 frame, which is queued, and both heads are removed. For
     * example, arrivals up1, up2, down1 mix up1 with down1 and leave up2 waiting.
     */
    public void onAudioDataMixCallback(byte[] data, int streamType) {
        if (!mQuit.get()) {
            BytePool.Data frame = mAudioDataBytePool.getData();
            if (frame.mData.length < data.length) {
                frame.mData = new byte[data.length];
            }

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            // 数据填充
            System.arraycopy(data, 0, frame.mData, 0, data.length);
            frame.mUsedLength = data.length;

            // No other type reaches this point, because onComplete forwards only types 2 and 4.
            if (streamType == 2) {
                mUpList.add(frame);
            } else if (streamType == 4) {
                mDownList.add(frame);
            }

            if (mUpList.size() > 0 && mDownList.size() > 0) {
                BytePool.Data upFrame = mUpList.get(0);
                BytePool.Data downFrame = mDownList.get(0);

                int offset = 0;
                // Mixing covers the shorter of the two used lengths. The longer frame's tail is
                // not copied.
                int max = Math.min(upFrame.mUsedLength, downFrame.mUsedLength);

                short upShort = 0;
                short downShort = 0;
                short result = 0;

                byte[] upByte = new byte[2];
                byte[] downByte = new byte[2];
                byte[] mixByte;

                // 按 16 位采样逐个相加，结果写回上行帧
                while (offset < max && offset + 1 < max) {
                    upByte[0] = upFrame.mData[offset];
                    upByte[1] = upFrame.mData[offset + 1];

                    downByte[0] = downFrame.mData[offset];
                    downByte[1] = downFrame.mData[offset + 1];

                    // Samples are decoded in the platform's native byte order.
                    upShort = getShort(upByte, ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN);
                    downShort = getShort(downByte, ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN);

                    // The int sum is cast back to a short, keeping only its low 16 bits; for
                    // example, 1000 + (-300) gives 700.
                    result = (short) (upShort + downShort);
                    mixByte = getBytes(result, ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN);

                    upFrame.mData[offset] = mixByte[0];
                    upFrame.mData[offset + 1] = mixByte[1];

                    offset += 2;
                }
                // The type-2 frame now holds the mix and is cut to the shorter length; the type-4
                // frame is not queued.
                upFrame.mUsedLength = max;

                Logger2.info("MediaRecorder|VoiceRecorder", "onAudioDataMixCallback:: offer mix data to queue, dataSize: " + max);
                // 添加
                synchronized (mAudioDataQueue) {
                    mAudioDataQueue.offer(upFrame);
                }

                if (mUpList.size() > 0) {
                    mUpList.remove(0);
                }

                if (mDownList.size() > 0) {
                    mDownList.remove(0);
                }
            }
        } else {
            Logger2.error("MediaRecorder|VoiceRecorder", "onAudioDataMixCallback::voice record is quit!");
        }
    }

    /**
     * Builds a short from at most two bytes, taking the first byte as most significant when
     * bigEndian and the last byte otherwise. For example, {0x01, 0x02} gives 0x0102 big-endian and
     * 0x0201 little-endian.
     */
    public short getShort(byte[] data, boolean bigEndian) {
        if (data == null)
            throw new IllegalArgumentException("byte array is null!");
        if (data.length > 2)
            throw new IllegalArgumentException("byte array size > 2 !");
        short result = 0;
        int i = 0;
        if (bigEndian) {
            for (i = 0; i < data.length; i++) {
                result = (short) ((result << 8) | (data[i] & 0xff));
            }
        } else {
            for (i = data.length - 1; i >= 0; i--) {
                result = (short) ((result << 8) | (data[i] & 0xff));
            }
        }
        return result;
    }

    /**
     * Inverse of getShort: 0x0102 becomes {0x01, 0x02} when bigEndian and {0x02, 0x01} otherwise.
     */
    public byte[] getBytes(short s, boolean bigEndian) {
        byte[] bytes = new byte[2];
        if (bigEndian) {
            for (int i = bytes.length - 1; i >= 0; --i) {
                bytes[i] = (byte) (s & 0xFF);
                s = (short) (s >> 8);
            }
        } else {
            for (int i = 0; i < bytes.length; ++i) {
                bytes[i] = (byte) (s & 0xFF);
                s = (short) (s >>= 8);
            }
        }
        return bytes;
    }
}
