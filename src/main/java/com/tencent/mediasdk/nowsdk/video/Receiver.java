/*
 * Connects an audio receiver, a video receiver, an audio/video sync controller and a video
 * controller by registering listener callbacks on them from the constructor. Audio frames go to
 * data reporting and then to the speaker device. Video frames go to the video controller for
 * decoding and to the sync controller, and decoded images go on to the video receiver's holder.
 * The sync controller pulls first-buffer and playing timestamps from the speaker and the video
 * controller, and pushes buffer, play, clear and speed commands back to both. Network timeouts are
 * counted per channel, and while under their limits they fire the reconnect Lifecycle callback,
 * which must be set through setOnAVReconnectEvent for any reconnect to happen.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.render.RenderWrapper;
import com.tencent.mediasdk.interfaces.Lifecycle;
import com.tencent.mediasdk.interfaces.QualityReporter;
import com.tencent.mediasdk.interfaces.StreamController;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.nowsdk.common.IMediaStreamStatus;
import com.tencent.mediasdk.nowsdk.common.INetSensor;
import com.tencent.mediasdk.nowsdk.common.ISyncControlEvent;
import com.tencent.mediasdk.nowsdk.common.ISyncVideoDependesData;
import com.tencent.mediasdk.nowsdk.common.ISyncVoiceDenpendsData;
import com.tencent.mediasdk.nowsdk.common.VideoDelegate;
import com.tencent.mediasdk.nowsdk.common.avinfo;
import com.tencent.mediasdk.nowsdk.common.avinterData;
import com.tencent.mediasdk.nowsdk.common.dataReportEvents;
import com.tencent.mediasdk.nowsdk.voice.AudioReceiverForNow;
import com.tencent.mediasdk.nowsdk.voice.DeviceMgr;
import com.tencent.mediasdk.nowsdk.voice.IAudioInterface;
import com.tencent.mediasdk.nowsdk.voice.SyncControl;
import com.tencent.mediasdk.nowsdk.voice.VoiceDownloadOfCDN;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

/**
 * Exposes both receivers and a quality text through QualityReporter while keeping the sync and
 * render modules private.
 */
public class Receiver implements QualityReporter {

    private final String TAG = "AVTrace|Receiver|Audio2|Video2";
    private final String TAGAudio = "AVTrace|Receiver|Audio2";
    private final String TAGVideo = "AVTrace|Receiver|Video2";
    /**
     * The four collaborators are created as field initialisers, so they already exist when the
     * constructor's prepare methods register listeners on them.
     */
    private final AudioReceiverForNow audioReceiver = new AudioReceiverForNow(new VoiceDownloadOfCDN());//音频接收
    private final VideoReceiverForNow videoReceiver = new VideoReceiverForNow(new VideoDownloadOfCDN());   //视频接收
    private final SyncControl avSyncController = new SyncControl();  //音视频同步模块
    private final VideoController videoControl = new VideoController();  //视频渲染模块
    /**
     * Only written by the sync data callbacks, which store the last value fetched from the speaker
     * before returning it.
     */
    private long voiceFirstTimestamp = 0;   //声音第一帧时间
    private long voicePlayTimestamp = 0;    //声音播放时间

    /**
     * Refreshed by the video data-depends callbacks and by each decoded frame, always through an
     * int cast.
     */
    private long videoFirstTimestamp = 0;   //视频第一帧时间
    private long videoTimestamp = 0;        //视频时间

    /**
     * Audio timeouts call onStart on it and video timeouts call onStop; while it is null, timeouts
     * are still counted and reported but trigger nothing.
     */
    private Lifecycle mNeedReconnectCallback;

    /**
     * Counts audio frames only so that a summary line is logged periodically; it is reset after
     * logging and on every audio connect.
     */
    private long audioReceiveNetPacket = 0; //记录音频网络包数目
    /**
     * Reset to zero in the audio onConnected callback, so the heartbeat threshold counts from the
     * latest connection.
     */
    private long heartbeatTimeoutNumberOfVoiceRoom = 0; //记录音频心跳超时数目
    /**
     * Shared by channel and join-room timeouts, so both kinds count toward the same limit of 21
     * reconnect attempts.
     */
    private long joinRoomTimeoutNumberOfVoiceRoom = 0;  //记录音频加入房间超时数目
    /**
     * Incremented on every video timeout and reset only when the video channel connects.
     */
    private long mVideoRetryCount = 0;  //记录视频重试次数
    /**
     * Holds the last sync speed scaled by 1000, the same integer passed to the video controller
     * and the monitor.
     */
    private long SpeedTimes = 0;

    public Receiver() {
        // The || chain short-circuits at the first false, but every prepare method here returns
        // true, so all twelve run in this order; the sync controller is initialised and started
        // before any listener is attached to it.
        if (!parepareEnabledSync()
                || !prepareVideoReceiverEvent()
                || !prepareVideoDownloaderEvent()
                || !prepareVideoMediaStreamStatusEvent()
                || !prepareVideoDecodeEvent()
                || !prepareVideoSyncEvent()
                || !prepareVideoDataDependsEvent()
                || !prepareVoiceReceiverEvent()
                || !prepareVoiceNetSenserEvent()
                || !prepareVoiceSyncEvent()
                || !prepareVoiceDataDependsEvent()
                || !prepareDataReportEvent()) {

        }
    }

    /**
     * Returned as the generic StreamController, while the video receiver is returned with its
     * concrete type.
     */
    public StreamController getAudioReceiver() {
        return audioReceiver;
    }

    @Override
    public VideoReceiverForNow getVideoReceiver() {
        return videoReceiver;
    }

    @Override
    public String getQualityTips() {
        // Builds the text from the shared AVMonitor view info, not from this instance's fields.
        return AVMonitor.getInstance().ViewInfo().toString();
    }


    /**
     * Stops the video receiver, the audio receiver and the video controller; the sync controller
     * and data reporting are stopped separately, in the audio onPrepareDisconnect callback.
     */
    public void stop(){
        videoReceiver.stop();
        audioReceiver.stop();
        videoControl.stop();
        Logger2.info(TAG, "Receive stopped!");
    }

    public void setOnAVReconnectEvent(Lifecycle onAVReconnect) {
        this.mNeedReconnectCallback = onAVReconnect;
    }

    /**
     * Only forwards the flag to the video controller; decoding and sync go on either way.
     */
    public void setRender(boolean isRenderVideo) {
        videoControl.setRender(isRenderVideo);

    }

    /**
     * <p>启用音视频同步</p>
     *
     * @return
     */
    private boolean parepareEnabledSync() {
        Logger2.info(TAG, "parepareEnabledSync!");
        // init must run before start; start is also called again from the audio and video
        // onPrepareConnect callbacks.
        if (avSyncController != null) {
            avSyncController.init();
            avSyncController.start();
        }
        return true;
    }


    ///////////////////////////////////////////////接收音频Voice回调数据///////////////////////////////////////////////

    /**
     * <p>接收音频Voice回调数据</p>
     *
     * @return
     */
    private boolean prepareVoiceReceiverEvent() {
        audioReceiver.setReceiveListener(new IAudioInterface() {
            // Throttles the per-frame log line so that it is not written for every audio frame.
            Logger2.RateLimiter mLogTimer = new Logger2.RateLimiter(5000);

            @Override
            public void onFrame(byte[] data, long timestamp, short sampleRate, long pts, long seq) {
                try {
                    // Post-increment compares the old value, so the condition first holds on the
                    // 2882nd frame since the last reset (old value 2881); the log then prints the
                    // constant 2880 and the counter restarts from zero.
                    if (audioReceiveNetPacket++ > 2880) {
                        Logger2.info(TAGAudio, "audio.onFrame.receive.number=" + 2880);
                        audioReceiveNetPacket = 0;
                    }
                    // The frame is reported before the speaker gets it, so reporting sees frames
                    // even if InputStream then throws.
                    dataReportMgr.instance().onFrame(data, timestamp, sampleRate, pts, seq);

                    // Any exception from reporting or the speaker is caught and printed, so one
                    // failing frame does not reach the receiver's calling code.
                    DeviceMgr.instance().getSpeaker().InputStream(data, timestamp, sampleRate, pts, seq);
                    if (mLogTimer.tryAcquire()) {
                        Logger2.info(TAGAudio, "IAudioInterface.onFrame");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }



    ///////////////////////////////////////////////接收音频返回状态///////////////////////////////////////////////

    /**
     * <p>接收音频返回状态</p>
     *
     * @return
     */
    private boolean prepareVoiceNetSenserEvent() {
        audioReceiver.setOnNetSenserListener(new INetSensor() {

            @Override
            public void onPrepareConnect(long eventid) {
                try {
                    // Sync and data reporting are started before the connection is made, so the
                    // first frames after connecting are already synced and reported.
                    avSyncController.start();
                    dataReportMgr.instance().start();
                    dataReportMgr.instance().getAudioNetsenser().onPrepareConnect(eventid);
                    Logger2.info(TAGAudio, "audio server INetSensor onPrepareConnect: uin=" + eventid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnected(long eventid, String serverip, long port) {
                try {
                    Logger2.info(TAGAudio, "audio server INetSensor onConnected.ip: " + serverip + " port: " + port);
                    // All three audio counters restart on each connect, so the heartbeat and
                    // join-room limits apply per connection.
                    audioReceiveNetPacket = 0;
                    joinRoomTimeoutNumberOfVoiceRoom = 0;
                    heartbeatTimeoutNumberOfVoiceRoom = 0;
                    avSyncController.onVoiceConnected(eventid, serverip, port);
                    dataReportMgr.instance().getAudioNetsenser().onConnected(eventid, serverip, port);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStopComplete() {
            }


            @Override
            public void onPrepareDisconnect() {
                try {
                    // Sync stops before the reporter is told of the disconnect, and the report
                    // manager is stopped last, after its audio sensor has been notified.
                    avSyncController.stop();
                    dataReportMgr.instance().getAudioNetsenser().onPrepareDisconnect();
                    dataReportMgr.instance().stop();
                    Logger2.info(TAGAudio, "voice server INetSensor onPrepareDisconnect.ip: ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDisconnect(String serverip, long port, String reason) {
                try {
                    dataReportMgr.instance().getAudioNetsenser().onDisconnect(serverip, port, reason);
                    Logger2.info(TAGAudio, "voice server INetSensor onDisconnect.ip: " + serverip + " port: " + port + "cause:" + reason);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onTimeout(String msg, String errorMessage) {
                // Unlike most other callbacks, this body has no try/catch, so an exception from
                // reporting or the reconnect callback goes back to the audio receiver.
                dataReportMgr.instance().getAudioNetsenser().onTimeout(msg, errorMessage);
                Logger2.info(TAGAudio, "audio server INetSensor onTimeout :" + msg);
                switch (msg) {
                    case "event.heartbeat.timeout":
                        // Post-increment with >= 10: the first ten heartbeat timeouts do nothing,
                        // and the 11th and every later one calls onStart until onConnected resets
                        // the count.
                        if (heartbeatTimeoutNumberOfVoiceRoom++ >= 10) {
                            if (mNeedReconnectCallback != null) {
                                mNeedReconnectCallback.onStart();
                            }
                        }
                        break;
                    case "event.channel.timeout":
                    case "event.joinroom.timeout":
                        // Post-increment with <= 20: the first 21 channel or join-room timeouts
                        // each call onStart; from the 22nd on none does until onConnected resets
                        // the count.
                        if (joinRoomTimeoutNumberOfVoiceRoom++ <= 20) {
                            if (mNeedReconnectCallback != null) {
                                mNeedReconnectCallback.onStart();
                            }
                        }
                        break;
                    default:
                        break;
                }


            }

            @Override
            public void onError(int code, int subcode, String errorMessage) {
                dataReportMgr.instance().getAudioNetsenser().onError(code, subcode, errorMessage);
                Logger2.info(TAGAudio, "voice server INetSensor onError.code: " + code);
            }
        });

        // 上报码率Monitor
        audioReceiver.setParseStreamReport(dataReportMgr.instance().getAudioNetsenser().getParseStreamReport());
        // The same config-param reporter instance is given to the video receiver in
        // prepareVideoDownloaderEvent.
        audioReceiver.setConfigureParamReport(dataReportMgr.instance().getConfigParamReportInstance());
        audioReceiver.setMediaStreamStatus(dataReportMgr.instance().getAudioMediaStreamStatus());

        return true;
    }


    ///////////////////////////////////////////////接收视频Video返回的帧数据///////////////////////////////////////////////

    /**
     * <p>接收视频Video返回的帧数据</p>
     *
     * @return
     */
    private boolean prepareVideoReceiverEvent() {
        videoReceiver.setReceiveListener(new VideoDelegate() {

            // The counting limiter also counts calls, so fpsAndReset gives the number of frames
            // since the last log line.
            Logger2.CountingRateLimiter mLogTimer = new Logger2.CountingRateLimiter(4000);

            @Override
            public void onFrameExracted(VideoFrame videoFrame) {
                // Each compressed frame goes to the video controller's queue first and then to the
                // sync controller.
                videoControl.inputStream(videoFrame);
                avSyncController.onFrameExracted(videoFrame);
                if (mLogTimer.tryAcquire()) {
                    Logger2.info(TAGVideo, "VideoDelegate.onFrameExracted fps=%d", mLogTimer.fpsAndReset());
                }

            }

            @Override
            public void onMetaExtracted(VideoMetaData meta) {
                try {
                    // Without a holder there is nowhere to show the video, so the metadata is
                    // dropped with an error log and the decoder is not prepared.
                    DataListener videoRender = videoReceiver.getHolder();
                    if (videoRender != null) {
                        Logger2.info(TAGVideo, "VideoDelegate onMetaExtracted decoder.VideoMetaData  w=" + meta.width + " h=" + meta.height);
                        RenderWrapper render = videoReceiver.getGLSurfaceViewWrapper();
                        // Hardware decoding is the default when no render wrapper exists;
                        // otherwise the wrapper's setting is used.
                        boolean hardwardecoder = true;
                        if (null != render) {
                            // The wrapper is given the stream size before the decoder is
                            // configured.
                            render.setMetaSize(meta.width, meta.height);
                            hardwardecoder = render.isEnableHardwareDecoder();
                        }

                        Logger2.info(TAGVideo, "VideoDelegate onMetaExtracted decoder.mIsEnableHardwareDecoder=" + hardwardecoder + " w=" + meta.width + " h=" + meta.height);

                        if (hardwardecoder) {
                            try {
                                // If no surface exists yet, the callback thread spins with
                                // Thread.yield for up to 1000 ms, stopping early once a surface
                                // appears.
                                if (videoReceiver.getSurface() == null) {
                                    Logger2.info(TAGVideo, "VideoDelegate onMetaExtracted videoRender.getRenderParentView()==null, wait 2s");
                                    long wait = System.currentTimeMillis();
                                    do {
                                        Thread.yield();
                                    } while (System.currentTimeMillis() - wait < 1000L
                                            && videoReceiver.getSurface() == null);
                                    Logger2.info(TAGVideo, "VideoDelegate onMetaExtracted videoRender.getRenderParentView()== " + videoReceiver.getSurface());
                                }
                            } catch (Exception e) {
                                Logger2.info(TAGVideo, "VideoDelegate onMetaExtracted videoRender.getRenderParentView() Err= " + e.getMessage());
                                e.printStackTrace();
                            } finally {
                                // In finally, so the decoder mode is set even if the wait throws;
                                // the surface passed may still be null after the timeout.
                                videoControl.setHardwareDecoder(hardwardecoder, videoReceiver.getSurface());
                            }
                        }

                        // prepareMediadata may leave the controller in a different mode from the
                        // one requested, which the XOR check below detects.
                        videoControl.prepareMediadata(meta);
                        // XOR is true only when the requested and actual modes differ; for
                        // example, requested hardware (true) with the controller in software
                        // (false) reports a switch and turns hardware off on the wrapper, so later
                        // metadata asks for software.
                        if (videoControl.IsHardwareDecoder() ^ hardwardecoder) {
                            dataReportMgr.instance().switchToSoftDecoder();
                            Logger2.info(TAGVideo, "VideoDelegate onMetaExtracted decoder.setIsEnableHardwareDecoder IsHardwareDecoder=" + videoControl.IsHardwareDecoder());
                            if (render != null) {
                                render.setIsEnableHardwareDecoder(false);
                            }
                        }
                        // The sync controller gets the metadata only after the decoder has been
                        // configured for it.
                        avSyncController.onMetaExtracted(meta);
                    } else {
                        Logger2.error(TAGVideo, "VideoDelegate onMetaExtracted but videoRender == null");
                    }
                } catch (Exception e) {
                    Logger2.logThrowable(e);
                }
            }
        });
        return true;
    }


    ///////////////////////////////////////////////接收视频网络返回状态///////////////////////////////////////////////

    /**
     * <p>接收视频网络返回状态</p>
     *
     * @return
     */
    private boolean prepareVideoDownloaderEvent() {
        videoReceiver.setVideoDownloaderListener(new INetSensor() {

            @Override
            public void onPrepareConnect(long id) {
                try {
                    Logger2.info(TAGVideo, "INetSensor videoReceiver.onPrepareConnect()");
                    // The video controller is started before the sync controller, and both before
                    // the reporter hears of the connect attempt.
                    videoControl.start();
                    avSyncController.start();
                    dataReportMgr.instance().getVideoNetsenser().onPrepareConnect(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnected(long eventid, String ip, long port) {
                try {
                    // A successful connect resets the retry count, so the 21-attempt limit applies
                    // from the latest connection.
                    mVideoRetryCount = 0;
                    avSyncController.onVideoConnected(eventid, ip, port);
                    dataReportMgr.instance().getVideoNetsenser().onConnected(eventid, ip, port);
                    Logger2.info(TAGVideo, "INetSensor videoReceiver.onConnected(ip)" + ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStopComplete() {

            }

            @Override
            public void onPrepareDisconnect() {

                Logger2.info(TAGVideo, "INetSensor  videoReceiver.onPrepareDisconnect()");
                // The video controller is stopped here, but the sync controller is only told of
                // video loss in onDisconnect.
                videoControl.stop();
                dataReportMgr.instance().getVideoNetsenser().onPrepareDisconnect();
            }

            @Override
            public void onDisconnect(String ip, long port, String info) {
                try {
                    avSyncController.onVideoDisconnected();
                    dataReportMgr.instance().getVideoNetsenser().onDisconnect(ip, port, info);
                    Logger2.info(TAGVideo, "INetSensor videoReceiver.onDisconnect(ip)" + ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout(String msg, String errorMessage) {
                Logger2.info(TAGVideo, "INetSensor videoReceive.onTimeout(msg)" + msg);
                // Post-increment with <= 20: the first 21 video timeouts call onStop on the
                // reconnect callback, later ones are only reported until onConnected resets the
                // count.
                if (mVideoRetryCount++ <= 20) {
                    if (null != mNeedReconnectCallback) {
                        mNeedReconnectCallback.onStop();
                    }
                }
                dataReportMgr.instance().getVideoNetsenser().onTimeout(msg, errorMessage);
            }

            @Override
            public void onError(int code, int subcode, String errorMessage) {
                Logger2.info(TAGVideo, "INetSensor videoReceive.onError code=" + code);
                // The error code is passed to reportVideoQuality before the reporter gets the full
                // error.
                reportVideoQuality(code);
                dataReportMgr.instance().getVideoNetsenser().onError(code, subcode, errorMessage);
            }
        });

        // 上报码率Monitor
        videoReceiver.setParseStreamReport(dataReportMgr.instance().getVideoNetsenser().getParseStreamReportInstance());
        videoReceiver.setConfigureParamReport(dataReportMgr.instance().getConfigParamReportInstance());
        return true;
    }


    ///////////////////////////////////////////////接收视频返回的日志状态///////////////////////////////////////////////

    /**
     * <p>接收视频返回的日志状态</p>
     *
     * @return
     */
    private boolean prepareVideoMediaStreamStatusEvent() {
        videoReceiver.setOnMediaStreamStatusListener(new IMediaStreamStatus() {

            @Override
            public void onNothingReceive(String msg) {
                // Stream status events are only forwarded to the video stream-status reporter and
                // logged; playback state is not changed here.
                dataReportMgr.instance().getVideoMediaStreamStatus().onNothingReceive(msg);
                Logger2.info(TAGVideo, "onNothingReceive [video]:主播已经离开,马上回来!");
            }

            @Override
            public void onStreamInterrupt() {
                Logger2.info(TAGVideo, "onStreamInterrupt");
                dataReportMgr.instance().getVideoMediaStreamStatus().onStreamInterrupt();
                Logger2.info(TAGVideo, "[video]:视频连接失败，重试一下吧!");
            }

            @Override
            public void onStreamReceive() {
                Logger2.info(TAGVideo, "onStreamReceive");
                dataReportMgr.instance().getVideoMediaStreamStatus().onStreamReceive();
                Logger2.info(TAGVideo, "onStreamReceive [video]:视频通道已经恢复，消除提示!");
            }

        });
        return true;
    }


    ///////////////////////////////////////////////接收视频硬解上层回调///////////////////////////////////////////////

    /**
     * <p>接收视频硬解上层回调</p>
     *
     * @return
     */
    private boolean prepareVideoDecodeEvent() {
        videoControl.setVideoDecoderListener(new IVideoDecodeEvent() {

            Logger2.CountingRateLimiter mLogTimer = new Logger2.CountingRateLimiter(4000);

            @Override
            public void onVideoFrameArrived(VideoImage videoImage, long decodeTimer) {
                // A null image is ignored without being reported or forwarded.
                if (videoImage != null) {
                    try {
                        DataListener videoRender = videoReceiver.getHolder();

                        // The timestamp is cast to int before being stored in the long field, so
                        // only its low 32 bits are kept.
                        videoTimestamp = (int) videoImage.timestamp;
                        dataReportMgr.instance().onVideoFrameArrived(videoImage, decodeTimer);
                        // The current frame time is set before onShowNextFrame, so the sync
                        // controller reads the timestamp of this image.
                        videoControl.setCurrentFrameTime(videoImage.timestamp);
                        avSyncController.onShowNextFrame(videoControl.getCurrentFrameTime(), videoControl.getVideoBufferFirstTS());

                        if (mLogTimer.tryAcquire()) {
                            Logger2.info(TAGVideo, "IVideoDecodeEvent.onVideoFrameArrived videoRender=%s, fps=%d", String.valueOf(videoRender), mLogTimer.fpsAndReset());
                        }

                        if (videoRender != null) {
                            // The image is converted and handed to the holder before recycling.
                            videoRender.onDataArrived(videoImage.toImageData());
                        }
                        if (videoImage != null) {
                            // The image is recycled after forwarding and also in the catch path,
                            // so both normal and failing frames give the image back.
                            videoImage.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.error(TAGVideo, "onVideoFrameArrived Exception!!");
                        if (videoImage != null) {
                            videoImage.recycle();
                        }
                    }
                }
            }

            @Override
            public void onFirstFrameArrived(VideoImage videoImage) {
                // Unlike onVideoFrameArrived, there is no null check here; the image is logged and
                // reported only, not rendered.
                Logger2.info(TAGVideo, "onFirstFrameArrived VideoImage.data.seq=" + videoImage.seq + "image time" + videoImage.timestamp);
                dataReportMgr.instance().onFirstFrameArrived(videoImage);
            }

            @Override
            public void onVideoDecodeFailed(VideoFrame videoFrame, int frameLength, boolean isHardwareDecode) {
                Logger2.error(TAGVideo, "onVideoDecodeFailed VideoImage.data.seq=" + videoFrame.seq + "image time" + videoFrame.timestamp + " isHardwareDecode=" + isHardwareDecode);
                // Decode failures are logged and reported only; switching to software decoding
                // comes through switchToSoftDecoder.
                dataReportMgr.instance().onVideoDecodeFailed(videoFrame, frameLength, isHardwareDecode);

            }

            @Override
            public void onVideoDecodeBefore(VideoFrame videoFrame) {
                dataReportMgr.instance().onVideoDecodeBefore(videoFrame);
            }

            @Override
            public void switchToSoftDecoder() {
                Logger2.warn(TAGVideo, "switchToSoftDecoder");
                // Hardware decoding is also turned off on the render wrapper, so the next metadata
                // read finds it off and asks for software decoding.
                dataReportMgr.instance().switchToSoftDecoder();
                RenderWrapper videoRender = videoReceiver.getGLSurfaceViewWrapper();
                if(videoRender != null){
                    videoRender.setIsEnableHardwareDecoder(false);
                }
            }
        });
        return true;
    }


    ///////////////////////////////////////////////Video视频调用音视频同步///////////////////////////////////////////////

    /**
     * <p>视频获取音视频同步返回数据，用于计算Video是否要渲染</p>
     *
     * @return
     */
    private boolean prepareVideoDataDependsEvent() {
        // The sync controller pulls video timestamps through these getters; each value is stored
        // in a field and then narrowed to int.
        avSyncController.setOnVideoSyncDataDependsListener(new ISyncVideoDependesData() {

            @Override
            public int getVideoBufferFirstTS() {
                videoFirstTimestamp = videoControl.getVideoBufferFirstTS();
                return (int) videoFirstTimestamp;
            }

            @Override
            public int getCurrentFrameTime() {
                videoTimestamp = videoControl.getCurrentFrameTime();
                return (int) videoTimestamp;
            }
        });
        return true;
    }

    ///////////////////////////////////////////////音视频同步-视频渲染///////////////////////////////////////////////

    /**
     * <p>视频渲染</p>
     *
     * @return
     */
    private boolean prepareVideoSyncEvent() {
        avSyncController.setOnVideoSyncListener(new ISyncControlEvent() {
            @Override
            public void onBuffer() {
                Logger2.info(TAGVideo, "avsync.video.onBuffer");
                videoControl.Buffer();
            }

            @Override
            public void onPlay() {
                Logger2.info(TAGVideo, "avsync.video.onPlay");
                videoControl.play();
            }

            // Returns the timestamp of the frame the controller dropped up to, and logs only when
            // it is non-zero.
            @Override
            public int onClear(long timestamp) {
                Logger2.info(TAGVideo, "avsync.video.onClear:" + timestamp);
                int nCurrentDropFrameTimestamp = videoControl.Clear(timestamp);
                if (nCurrentDropFrameTimestamp != 0)
                    Logger2.info(TAGVideo, "avsync.video.onShowNextFrame timestamp= " + timestamp + " nCurrentDropFrameTimestamp= " + nCurrentDropFrameTimestamp);

                return nCurrentDropFrameTimestamp;
            }

            @Override
            public void onSpeed(float speed) {
                // Speed is scaled by 1000 and truncated; for example 1.25 becomes 1250, and a
                // float slightly above a whole value, such as 1.1f times 1000, truncates to 1100.
                videoControl.setRenderSpeed((int) (speed * 1000.0F));
                SpeedTimes = (int) (speed * 1000.0F);
                // The same scaled value is recorded in the monitor, which getQualityTips reads.
                AVMonitor.getInstance().ViewInfo().markSpeed(SpeedTimes);
            }
        });
        return true;
    }


    ///////////////////////////////////////////////音视频同步-音频渲染///////////////////////////////////////////////

    /**
     * <p>音频渲染</p>
     *
     * @return
     */
    private boolean prepareVoiceSyncEvent() {
        // Audio has no controller of its own: buffer and play map to pausing and resuming the
        // shared speaker from DeviceMgr.
        avSyncController.setOnVoiceSyncListener(new ISyncControlEvent() {
            @Override
            public void onBuffer() {
                DeviceMgr.instance().getSpeaker().pause();
                Logger2.info(TAGAudio, "avsync.voice.onBuffer");
            }

            @Override
            public void onPlay() {
                Logger2.info(TAGAudio, "avsync.voice.onPlay");
                DeviceMgr.instance().getSpeaker().resume();
            }

            @Override
            public int onClear(long timestamp) {
                Logger2.info(TAGAudio, "avsync.voice.onClear");
                // The speaker drops audio based on the given timestamp, and the callback always
                // returns 0, unlike the video onClear.
                DeviceMgr.instance().getSpeaker().drop(timestamp);
                return 0;
            }

            // Empty: speed changes from sync act only on the video controller, and audio plays at
            // its normal rate.
            @Override
            public void onSpeed(float speed) {
            }
        });
        return true;
    }


    ///////////////////////////////////////////////语音获取音视频同步返回数据///////////////////////////////////////////////

    /**
     * <p>获取音视频同步返回数据，用于计算Audio的播放状态</p>
     *
     * @return
     */
    private boolean prepareVoiceDataDependsEvent() {
        avSyncController.setOnVoiceSyncDataDependsListener(new ISyncVoiceDenpendsData() {
            @Override
            public int GetAudioBufferFirstTime() {
                // Read from the speaker on each call, stored, and returned narrowed to int.
                voiceFirstTimestamp = DeviceMgr.instance().getSpeaker().getAudioBufferFirstTime();
                return (int) voiceFirstTimestamp;
            }

            @Override
            public int GetAudioPlayingTime() {
                voicePlayTimestamp = DeviceMgr.instance().getSpeaker().getAudioPlayingTime();
                // Each time the sync controller asks for the playing time, that value is also
                // reported.
                dataReportMgr.instance().onAudioDataPlayingTime(voicePlayTimestamp);
                return (int) voicePlayTimestamp;
            }

        });
        return true;
    }


    ///////////////////////////////////////////////数据上报///////////////////////////////////////////////

    /**
     * <p>数据上报</p>
     *
     * @return
     */
    private boolean prepareDataReportEvent() {
        // Registers two report listeners on the sync controller: one for sync wait and buffer
        // stats, one for combined audio/video info.
        if (null != avSyncController) {
            //上报avinterData数据
            avSyncController.setOnVideoAudioSyncOfDataReportListener(new dataReportEvents.onVideoAudiointer() {
                @Override
                public void onVideoAudioSyncData(avinterData _avinterData) {
                    // The sync stats are reported first, then logged with wait counts and buffer
                    // and reduce levels.
                    dataReportMgr.instance().onVideoAudioSyncData(_avinterData);
                    Logger2.info(TAG, " AudioWaitCnt= " + _avinterData._audiowatingcount
                            + " VideoWaitCnt= " + _avinterData._videowatingcount
                            + " BufferLevel= " + _avinterData._nBuffingLever
                            + " ReduceLevel= " + _avinterData._nReduceLever
                            + " ReduceCnt= " + _avinterData._reduce_count);
                }
            });

            // 上报video & audio 相关信息
            avSyncController.setOnVideoAuioInfoListener(new dataReportEvents.onVideoAudioInfo() {
                @Override
                public void onVideoAudioInfo(avinfo _avinfo) {
                    // Only forwarded to the report manager, with no logging.
                    dataReportMgr.instance().onVideoAudioInfo(_avinfo);
                }
            });
        }

        return true;
    }


    /**
     * @param code 错误码
     */
    @Deprecated
    private void reportVideoQuality(int code) {
    }

}
