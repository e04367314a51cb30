/*
 * Mixes decoded music into the audio stream by registering one callback for audio sources 1 and 3
 * once the room is ready and mixing has started. Each source pulls fixed-size 16-bit PCM frames
 * from its own decoder. Per-source frame counters hold source 1 on silence until source 3 has run
 * ahead. At end of file the decoder either rewinds, when looping, or a stop is scheduled on the
 * main looper. stopMix(1) clears the started flag and unregisters both sources on the main looper,
 * while any other type only turns looping off.
 */
package com.tencent.mediasdk.opensdk.musicdub;

import android.os.Build;

import com.qq.qtx.MusicDecoder;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVUILoopProxy;
import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.interfaces.Extension;
import com.tencent.mediasdk.interfaces.Transformer;
import com.tencent.mediasdk.opensdk.AVRoomManager;
import com.tencent.mediasdk.opensdk.ContextModel;

/**
 * 操作音频流，目前支持边播边唱.
 *
 */
public class MusicDub2 implements Extension, AVRoomManager.RoomStartListener {

    private boolean started = false;
    private boolean looping = false;
    private boolean waitForMix = true;
    private int dubMode = 1;
    private int decoder2FrameCount, decoder1FrameCount = 0;
    private boolean muted = false;
    private MusicDecoder primaryDecoder = new MusicDecoder();
    private MusicDecoder secondaryDecoder = new MusicDecoder();

    AVAudioCtrl.RegistAudioDataCompleteCallback audioCallback = new AVAudioCtrl.RegistAudioDataCompleteCallback() {
        @Override
        protected int onComplete(AVAudioCtrl.AudioFrame aAudioFrame, final int aAudioSource) {
            // A null frame, silence mode (dubMode 0), and source 1 while waitForMix is false all
            // return 1. Every other path returns 0, including sources other than 1 and 3, which
            // are returned untouched.
            if (aAudioFrame == null) {
                return 1;
            }
            if (dubMode == 0) {
                Logger2.error("AVRoom.MusicDub", "AudioDataComplete | SilenceMode");
                return 1;
            }
            if (aAudioSource == 1
                    || aAudioSource == 3) {
                // A muted source returns without writing data, leaving the frame as delivered.
                if (muted) {
                    return 0;
                }

                if (aAudioSource == 1) {
                    // The threshold is 16 on the one manufacturer checked and 12 elsewhere. For
                    // example, a source-3 count of 10 and a source-1 count of 0 give 10 < 12, so
                    // the frame is silence. Silence frames do not advance the source-1 counter, so
                    // the gap grows with each source-3 frame until it reaches the threshold.
                    boolean brand_vivo = Build.MANUFACTURER.equalsIgnoreCase("vivo");
                    // hand out silence until the source-3 stream is far enough ahead of the source-1 stream
                    if (decoder2FrameCount - decoder1FrameCount < (brand_vivo ? 16 : 12)) {
                        // The silent frame is sized from the frame's own rate and channel count as
                        // 16-bit samples over 1/50 s. For example, 48000 Hz mono gives
                        // 48000*1*2/50 = 1920 zero bytes.
                        aAudioFrame.dataLen = (aAudioFrame.sampleRate * aAudioFrame.channelNum * 16 / 8 / 50);
                        aAudioFrame.bits = 16;
                        aAudioFrame.data = new byte[aAudioFrame.dataLen];
                        return 0;
                    }
                }

                MusicDecoder decoder = (aAudioSource == 1) ? primaryDecoder : secondaryDecoder;

                int sampleRate = 0;
                int channels = 0;
                int bufferLen = 0;

                sampleRate = (int) decoder.getSampleRate();
                channels = decoder.getChannels();
                // Uses the same 1/50-second, 16-bit sizing from the decoder's format. For example,
                // 44100 Hz stereo gives 3528 bytes and a minLength of 882, so a read counts as
                // short when the returned value divided by 4 falls below 882.
                bufferLen = sampleRate * channels * 16 / 8 / 50;

                int minLength = bufferLen / 4;
                byte[] inputBuffer = new byte[bufferLen];
                byte[] outputBuffer = new byte[bufferLen];
                if (decoder.get(inputBuffer, outputBuffer, bufferLen) / 4 < minLength) {
                    if (looping) {
                        // Rewinding resets only this source's counter, so the pacing gap restarts
                        // from the other source's current count. A second short read after the
                        // seek is only logged.
                        decoder.seekTo(0);
                        if (aAudioSource == 1) {
                            decoder1FrameCount = 0;
                        } else {
                            decoder2FrameCount = 0;
                        }
                        if (decoder.get(inputBuffer, outputBuffer, bufferLen) / 4 < minLength) {
                            Logger2.error("AVRoom.MusicDub", "AudioDataComplete | try to loop but failed");
                        }
                    } else {
                        Logger2.error("AVRoom.MusicDub", "AudioDataComplete | reach file end");
                        // Each short read schedules its own task, so the started check lets only
                        // the first task stop the mix and report transform(0).
                        AVUILoopProxy.postTaskToMainLooper(new Runnable() {
                            @Override
                            public void run() {
                                if (started) {
                                    stopMix(1);
                                    musicDubListener.transform(0);
                                }
                            }
                        });
                    }
                }

                if (aAudioSource == 1) {
                    decoder1FrameCount++;
                } else {
                    decoder2FrameCount++;
                }

                // Source 1 still counts the frame, which keeps the pacing gap accurate, but it
                // returns before its data is assigned.
                if (aAudioSource == 1 && waitForMix == false) {
                    return 1;
                }

                //Assign decoder audio data to callback
                aAudioFrame.sampleRate = sampleRate;
                aAudioFrame.channelNum = channels;
                aAudioFrame.bits = 16;
                aAudioFrame.data = inputBuffer;
                aAudioFrame.dataLen = bufferLen;
                // Mode 2 delivers the decoder's second buffer instead of the first; both have the
                // same length.
                if (dubMode == 2) {
                    aAudioFrame.data = outputBuffer;
                }
            }
            return 0;
        }
    };

    private Transformer musicDubListener = null;

    @Override
    protected void finalize() {
    }

    @Override
    public void onReady() {
        // Acts only after mixing has started. Registration needs the AV context and its audio
        // controller; otherwise it logs and returns before registering anything.
        if (started == true) {
            if (ContextModel.getInstance().getAVContext() == null
                    || ContextModel.getInstance().getAVContext().getAudioCtrl() == null) {
                Logger2.error("AVRoom.MusicDub", "Start | AudioCtrl is null");
                return;
            }
            if (AVRoomManager.getInstance() != null && AVRoomManager.getInstance().isAnchor()
                    && AVRoomManager.getInstance().isAecEnabled()) {
                Logger2.info("AVRoom.MusicDub", "MusicDubOpenSDK changeRole aRole=anchor");
                AVRoomManager.getInstance().changeRole("anchor");
            }
            // Both sources share one callback object, which tells them apart by its source
            // argument. The listener is then sent 101.
            ContextModel.getInstance().getAVContext().getAudioCtrl()
                    .registAudioDataCallback(1, audioCallback);
            ContextModel.getInstance().getAVContext().getAudioCtrl()
                    .registAudioDataCallback(3, audioCallback);
            musicDubListener.transform(101);
        }
    }

    public void stopMix(int aType) {

        // Type 1 tears the mix down fully. Any other value only disables looping, so the next end
        // of file stops the mix instead of rewinding.
        if (aType == 1) {
            started = false;
            AVRoomManager.getInstance().removeStartListener(this);

            // Unregistration runs later on the main looper and rechecks the context, since the
            // context may be gone by then.
            AVUILoopProxy.postTaskToMainLooper(new Runnable() {
                @Override
                public void run() {
                    if (ContextModel.getInstance().getAVContext() == null
                            || ContextModel.getInstance().getAVContext().getAudioCtrl() == null) {
                        Logger2.error("AVRoom.MusicDub", "Stop | AudioCtrl is null");
                        return;
                    }
                    ContextModel.getInstance().getAVContext().getAudioCtrl()
                            .unregistAudioDataCallback(1);
                    ContextModel.getInstance().getAVContext().getAudioCtrl()
                            .unregistAudioDataCallback(3);
                }
            });
        } else {
            looping = false;
        }
    }
}
