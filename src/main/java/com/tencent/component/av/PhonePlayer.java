/*
 * Plays a live room on the viewer side. The SDK session callbacks in eventCallback turn receive
 * failures and network events into receiver restarts and into status messages sent through
 * listener.onShareInfo, mostly by posting or delaying runnables on BackgroundTaskRunner with this
 * player as owner. Phone call events pause or resume both receivers and renders. queryVideoState
 * asks the server for the room's live status and hands the result to roomListener as an ItemInfo.
 * A self-rescheduling fps check posts a frame-rate verdict on EventCenter every ten checks, and
 * removeAllReconnect cancels pending network runnables once the stream recovers.
 */
package com.tencent.component.av;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.av.R;
import com.tencent.biz.common.config.BizConfig;
import com.tencent.component.av.protocol.pbvideostatus.pbQueryLiveStatus;
import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.hy.common.data.IntPair;
import com.tencent.hy.module.room.ItemInfo;
import com.tencent.mediasdk.interfaces.AudioReceiver;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.Options;
import com.tencent.mediasdk.interfaces.QualityReporter;
import com.tencent.mediasdk.interfaces.Render;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.Speaker;
import com.tencent.mediasdk.interfaces.StringMapping;
import com.tencent.mediasdk.interfaces.VideoReceiver;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.common.CDNDownloaderParameter;
import com.tencent.mediasdk.nowsdk.video.RequestKey;
import com.tencent.now.app.freeflow.FreeFlowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Viewer-side player. It implements BackgroundTaskRunner.TaskOwner so that it can serve as the owner
 * token for every runnable it posts, and each removeCallbacks call passes the same token so it
 * cancels only this player's pending work.
 */
public class PhonePlayer extends BasePlayer implements BackgroundTaskRunner.TaskOwner {
    protected long videoFrameCount = 0L;
    protected long audioFrameCount = 0L;
    private long enterRoomTime = 0L;
    private boolean playing = true;
    protected BasePlayer.VideoStatus videoStatus = BasePlayer.VideoStatus.STOP;
    protected BasePlayer.VideoQuality videoQuality = BasePlayer.VideoQuality.OK;
    protected boolean qualityCheckEnabled = true;
    private TelephonyManager telephonyManager = null;
    Options.DefaultOptions statistics = new Options.DefaultOptions();
    Context context;
    private View view;
    private Render videoRender;
    private Speaker audioRender;
    private FrameLayout videoParent;
    private View.OnTouchListener touchListener;
    VideoReceiver videoReceiver;
    AudioReceiver audioReceiver;
    RequestKey videoRequestKey;
    CDNDownloaderParameter audioRequestKey;
    DataListener videoReceiveListener;
    DataListener audioReceiveListener;
    private QualityReporter qualityReceiver;
    /**
     * Shows the reconnecting notice (mode 2), then re-arms netBreakRunnable 500 ms later. Removing
     * before posting keeps a single pending check, so repeated runs push the check back instead of
     * stacking several.
     */
    private Runnable netReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info("PhonePlayer|AVTrace", "mNetReconnectRunnable,playerCallback:" + PhonePlayer.this.listener);
            if (PhonePlayer.this.listener != null) {
                PhonePlayer.this.listener.onShareInfo(1000002, "", "网络异常，直播重连中...", "network break reconnect", false, 2);
                PhonePlayer.this.reportUiException("ERROR_CODE_NO_NETWORK", "网络异常，直播重连中..network break reconnect");
            }

            BackgroundTaskRunner.removeCallbacks(PhonePlayer.this, PhonePlayer.this.netBreakRunnable);
            BackgroundTaskRunner.postDelayed(PhonePlayer.this, PhonePlayer.this.netBreakRunnable, 500L);
        }
    };
    /**
     * Same reconnecting notice as netReconnectRunnable but with no follow-up check; onAVEvent
     * posts this one when subEventId 1002015 arrives.
     */
    Runnable netReconnectOnlyRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info("PhonePlayer|AVTrace", "mNetReconnectRunnableOnly,playerCallback:" + PhonePlayer.this.listener);
            if (PhonePlayer.this.listener != null) {
                PhonePlayer.this.listener.onShareInfo(1000002, "", "网络异常，直播重连中...", "network break reconnect", false, 2);
                PhonePlayer.this.reportUiException("ERROR_CODE_NO_NETWORK", "网络异常，直播重连中..network break reconnect");
            }

        }
    };
    /**
     * Shows the reconnect-failed notice (mode 3) only if the network is still unavailable when it
     * runs; if connectivity returned within the delay it does nothing.
     */
    Runnable netBreakRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info("PhonePlayer|AVTrace", "mNetBreakRunnable,playerCallback:" + PhonePlayer.this.listener);
            if (PhonePlayer.this.listener != null && !PhonePlayer.this.isNetworkAvailable(PhonePlayer.this.context)) {
                PhonePlayer.this.listener.onShareInfo(1000002, "", "重连失败，点击重新连接", "network break reconnect fail", false, 3);
                PhonePlayer.this.reportUiException("ERROR_CODE_NO_NETWORK", "重连失败，点击重新连接..network break reconnect fail");
            }

        }
    };
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy of this runnable for this owner before querying, so one
            // firing yields one status query.
            BackgroundTaskRunner.removeCallbacks(PhonePlayer.this, PhonePlayer.this.reconnectRunnable);
            PhonePlayer.this.queryVideoState();
        }
    };
    /**
     * Posted 10 s after an instability event and cancelled by a restore event, so the
     * unstable-network notice (1001026) only appears when poor quality lasts that long.
     */
    Runnable networkInstabilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (PhonePlayer.this.listener != null) {
                PhonePlayer.this.listener.onShareInfo(1001026, "", "你的网络不稳定", "network weark, errorCode=1001026", true, 0);
                PhonePlayer.this.reportUiException("EVENT_CHECK_NETWORK_INSTABILITY", "你的网络不稳定,errorCode=1001026");
            }

        }
    };
    private Runnable reportEnterTimeRunnable = new Runnable() {
        @Override
        public void run() {
            PhonePlayer.this.reportEnterRoomTime();
        }
    };
    /**
     * event.first -103 pauses both streams and -104 resumes them; event.second is only logged and
     * any other first value is ignored.
     */
    private NotificationListener<IntPair> callEventListener = new NotificationListener<IntPair>() {
        @Override
        public void onEvent(IntPair event) {
            Logger2.info("PhonePlayer|AVTrace", "onEvent,event.operType,event.liveType:" + event.first + "," + event.second);
            if (event.first == -103) {
                Logger2.info("PhonePlayer|AVTrace", "onEvent,VideoBroadcastEvent.CALLIN_VIDEOEND:");
                Logger2.info("RoomFlow", "Phone CallIn");
                PhonePlayer.this.pauseVideoAndAudio();
            } else if (event.first == -104) {
                Logger2.info("PhonePlayer|AVTrace", "onEvent,VideoBroadcastEvent.CALLOFF_VIDEOSTART:");
                Logger2.info("RoomFlow", "Phone CallOff");
                PhonePlayer.this.resumeVideoAndAudio();
            }

        }
    };
    /**
     * The retry counters live in this one listener, which is passed to both receivers, so they
     * persist across restarts and are reset only by subEventId 1002016 in onAVEvent.
     */
    SessionListener eventCallback = new SessionListener() {
        int retryVideoTimes = 0;
        int retryAudioTimes = 0;

        @Override
        public void onStart() {
            Logger2.info("PhonePlayer|AVTrace", "mEventCallback,onAVStart:");
        }

        @Override
        public void setOptions(final Options.DefaultOptions options) {
            // The statistics are forwarded on a background thread; options is captured as final so
            // the runnable reads the values handed to this call.
            BackgroundTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    if (PhonePlayer.this.listener != null) {
                        PhonePlayer.this.listener.onVideoStatistics(options.bitrate, options.frameRate);
                    }
                }
            });
        }

        @Override
        public void onStop() {
            Logger2.info("PhonePlayer|AVTrace", "mEventCallback,onAVStop:");
            // Zeroing the shared statistics means a stopped session reports no bitrate or frame
            // rate.
            PhonePlayer.this.statistics.frameRate = 0;
            PhonePlayer.this.statistics.bitrate = 0;
        }

        @Override
        public void onData(Object errCode, final int code) {
            Logger2.info("PhonePlayer|AVTrace", "onAVTerminated,errCode:" + errCode + "," + code);
            BackgroundTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    if (PhonePlayer.this.sdkType == 1) {
                        int errorCode = code;
                        // removeAllReconnect itself sends a mode 4 "network OK" message, so the
                        // listener receives that first and then the mode 6 failure below.
                        PhonePlayer.this.removeAllReconnect();
                        if (PhonePlayer.this.listener != null) {
                            PhonePlayer.this.listener.onShareInfo(0, "", "播放失败，请重试" + code, "video break, errorCode=" + code, false, 6);
                        }

                        PhonePlayer.this.reportUiException("OpenSdkType AVRTR", "播放失败，请重试" + code);
                    } else {
                        switch(code) {
                            case 1002014:
                                Logger2.debug("PhonePlayer|AVTrace", "onAVTerminated retryVideoConnectTimes:%d", retryVideoTimes);
                                if(retryVideoTimes < 20 && PhonePlayer.this.isNetworkAvailable(PhonePlayer.this.context)) {
                                    // The receiver is stopped, given its listener again and
                                    // restarted with the same request key and this callback, so
                                    // the retry reuses the original stream parameters.
                                    PhonePlayer.this.videoReceiver.stop();
                                    PhonePlayer.this.videoReceiver.setOnReceiveListener(PhonePlayer.this.videoReceiveListener);
                                    PhonePlayer.this.videoReceiver.start(PhonePlayer.this.videoRequestKey, PhonePlayer.this.eventCallback);
                                    ++retryVideoTimes;
                                }
                                break;
                            case 1002021:
                                Logger2.debug("PhonePlayer|AVTrace", "onAVTerminated retryAudioConnectTimes:%d", retryAudioTimes);
                                if(retryAudioTimes < 20 && PhonePlayer.this.isNetworkAvailable(PhonePlayer.this.context)) {
                                    PhonePlayer.this.audioReceiver.stop();
                                    PhonePlayer.this.audioReceiver.setOnReceiveListener(PhonePlayer.this.audioReceiveListener);
                                    PhonePlayer.this.audioReceiver.start(PhonePlayer.this.audioRequestKey, PhonePlayer.this.eventCallback);
                                    ++retryAudioTimes;
                                }
                                break;
                            default:
                                Logger2.debug("PhonePlayer|AVTrace", "onAVTerminated unknown errCode");
                        }
                    }

                }
            });
        }

        @Override
        public void onAVEvent(final int id, final int subEventId) {
            Logger2.info("PhonePlayer|AVTrace", "onAVEvent id=%d, subEventId=%d", id, subEventId);
            BackgroundTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    if(id == 1) {
                        if(subEventId == 1002015) {
                            BackgroundTaskRunner.post(PhonePlayer.this, PhonePlayer.this.netReconnectOnlyRunnable);
                            PhonePlayer.this.reportUiException("AVERR_VIDEO_PULL_BUFFERING", "黄条：" + subEventId);
                        } else if(subEventId == 1002016) {
                            // Recovery resets both retry budgets to 20 and cancels pending
                            // reconnect runnables.
                            retryVideoTimes = 0;
                            retryAudioTimes = 0;
                            PhonePlayer.this.removeAllReconnect();
                        } else if(subEventId == 1002017) {
                            BackgroundTaskRunner.post(PhonePlayer.this, PhonePlayer.this.netBreakRunnable);
                            PhonePlayer.this.reportUiException("AVERR_VIDEO_PULL_DISCONNCT", "红条：" + subEventId);
                        }
                    } else if(id == 2) {
                        if(subEventId == 0) {
                            Logger2.info("PhonePlayer|AVTrace", "onEvent,VideoserverCommon.EVENT_CHECK_NETWORK_INSTABILITY:");
                            // Acts only on the change into CATON while checks are enabled and
                            // video is playing, so repeated instability events don't restart the
                            // timer. Example: events at t=0 s and t=4 s schedule one notice for
                            // t=10 s unless a restore arrives first.
                            if(BasePlayer.VideoQuality.CATON != PhonePlayer.this.videoQuality && PhonePlayer.this.qualityCheckEnabled && BasePlayer.VideoStatus.PLAY == PhonePlayer.this.videoStatus) {
                                PhonePlayer.this.videoQuality = BasePlayer.VideoQuality.CATON;
                                BackgroundTaskRunner.removeCallbacks(PhonePlayer.this, PhonePlayer.this.networkInstabilityRunnable);
                                BackgroundTaskRunner.postDelayed(PhonePlayer.this, PhonePlayer.this.networkInstabilityRunnable, 10000L);
                            }
                        } else if(subEventId == 1) {
                            Logger2.info("PhonePlayer|AVTrace", "onEvent,VideoserverCommon.EVENT_CHECK_NETWORK_RESTORE:");
                            // Acts only when quality had left OK; it cancels any pending unstable
                            // notice and announces recovery at once, even if that notice was never
                            // shown.
                            if(BasePlayer.VideoQuality.OK != PhonePlayer.this.videoQuality && PhonePlayer.this.qualityCheckEnabled && BasePlayer.VideoStatus.PLAY == PhonePlayer.this.videoStatus) {
                                PhonePlayer.this.videoQuality = BasePlayer.VideoQuality.OK;
                                BackgroundTaskRunner.removeCallbacks(PhonePlayer.this, PhonePlayer.this.networkInstabilityRunnable);
                                if(PhonePlayer.this.listener != null) {
                                    PhonePlayer.this.listener.onShareInfo(1001027, "", "你的网络已恢复", " network recover, errorCode=" + 1001027, true, 0);
                                    PhonePlayer.this.reportUiException("Phone player:EVENT_CHECK_NETWORK_RESTORE", "你的网络已恢复");
                                }
                            }
                        }
                    }

                }
            });
        }
    };
    private long lastEventTime = 0L;
    private StringMapping.StringMapper urlProvider = new StringMapping.StringMapper() {
        @Override
        public String map(String source) {
            // Returns null while free flow is off. Otherwise the URL goes through
            // FreeFlowUtils.toFreeFlowUrl.
            return BizConfig.isFreeFlowDisabled()?null:FreeFlowUtils.toFreeFlowUrl(source);
        }
    };
    private boolean fpsCheckEnabled = true;
    private boolean fpsLow = false;
    private boolean fpsZero = false;
    private boolean fpsMonitorEnabled = true;
    /**
     * Read as the frames seen in one 2 s window, so fpsCount / 2 is taken as frames per second.
     */
    private int fpsCount = 0;
    private int fpsTick = 0;
    // Checks the frame counter every 2 seconds and reports the fps state after 10 checks.
    private Runnable fpsCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if(!PhonePlayer.this.fpsCheckEnabled) {
                PhonePlayer.this.fpsTick = 0;
                PhonePlayer.this.fpsCount = 0;
                PhonePlayer.this.fpsLow = false;
                PhonePlayer.this.fpsZero = false;
                if(PhonePlayer.this.fpsMonitorEnabled) {
                    BackgroundTaskRunner.postDelayed(PhonePlayer.this, this, 2000L);
                }
            } else {
                ++PhonePlayer.this.fpsTick;
                if(PhonePlayer.this.fpsCount == 0) {
                    // An empty window sets fpsZero; since 0 / 2 < 5 the same window also sets
                    // fpsLow.
                    PhonePlayer.this.fpsZero = true;
                }

                // Integer division: 9 frames gives 4, which is low; 10 frames gives 5, which is
                // not. fpsCount is cleared only on this low path, so a count of 10 or more carries
                // into the next window.
                if(PhonePlayer.this.fpsCount / 2 < 5) {
                    PhonePlayer.this.fpsLow = true;
                    PhonePlayer.this.fpsCount = 0;
                }

                // Ten ticks at 2 s each is about 20 s; reportFps then clears the flags, so one low
                // window anywhere in that span makes the whole report low.
                if(PhonePlayer.this.fpsTick == 10) {
                    PhonePlayer.this.reportFps();
                    PhonePlayer.this.fpsTick = 0;
                }

                // The loop continues only while fpsMonitorEnabled is true; once it is false this
                // run is the last.
                if(PhonePlayer.this.fpsMonitorEnabled) {
                    BackgroundTaskRunner.postDelayed(PhonePlayer.this, this, 2000L);
                }
            }

        }
    };

    @Override
    public String getQualityTips() {
        // Falls back to a fixed diagnostic text when no quality reporter is set.
        return this.qualityReceiver != null?this.qualityReceiver.getQualityTips():"PhonePlayer getQualityTips mReceiver == null";
    }

    /**
     * Inflates the player layout directly into parentView and routes touches on the video
     * container to the listener. onTouch returns true, so the container consumes every touch even
     * when no listener is set.
     */
    @Override
    public void initWidget2(Context context, ViewGroup parentView) {
        super.initWidget2(context, parentView);
        this.view = LayoutInflater.from(context).inflate(R.layout.content_lite_live_room_player_new, parentView, true);
        this.videoParent = (FrameLayout)this.view.findViewById(R.id.iv_video);
        this.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(PhonePlayer.this.listener != null) {
                    PhonePlayer.this.listener.onTouch(event);
                }

                return true;
            }
        };
        this.videoParent.setOnTouchListener(this.touchListener);
    }

    /**
     * Sends a QueryLiveStatusReq for the current roomId with query_type 1 on command 24577,
     * sub-command 1. The return value is always true and only means the request was sent; the
     * answer arrives later in onSendData, while timeouts and errors are only logged and
     * roomListener is not called.
     */
    public boolean queryVideoState() {
        Logger2.info("PhonePlayer|AVTrace", "queryVideoState:");
        pbQueryLiveStatus.QueryLiveStatusReq req = new pbQueryLiveStatus.QueryLiveStatusReq();
        List<Integer> idList = new ArrayList<>();
        idList.add(Integer.valueOf(this.roomInfo.roomId));
        req.room_id.set(idList);
        req.query_type.set(1);
        this.session.send(24577, 1, req.toByteArray(), new ChannelService.SendCallback() {
            @Override
            public void onSendTimeout() {
                Logger2.info("PhonePlayer|AVTrace", "onTimeout:");
            }

            @Override
            public void onSendError(int errorCode, String errorMsg) {
                Logger2.info("PhonePlayer|AVTrace", "queryVideoState,onError:" + errorCode + "," + errorMsg);
            }

            @Override
            public void onSendData(byte[] data) {
                Logger2.info("PhonePlayer|AVTrace", "queryVideoState,onRecv:" + data);

                try {
                    pbQueryLiveStatus.QueryLiveStatusRsp rsp = new pbQueryLiveStatus.QueryLiveStatusRsp();
                    rsp.mergeFrom(data);
                    ItemInfo roomItem = new ItemInfo();
                    // roomItem keeps ItemInfo's default itemId unless a matching status below
                    // changes it; its expireTime is copied from the room's live info.
                    roomItem.expireTime = PhonePlayer.this.roomInfo.liveInfo.expireTime;

                    // Only the first entry whose root_room_id matches this room is used. Stat 1
                    // maps to itemId 0, stat 2 to -2, and stat 3 to itemId 2 and also sets
                    // liveState to 4; any other stat leaves the default.
                    for (pbQueryLiveStatus.VideoChangeStatus videoStatus : rsp.video_status.get()) {
                        if(((pbQueryLiveStatus.VideoChangeStatus)videoStatus.get()).root_room_id.get() == PhonePlayer.this.roomInfo.roomId) {
                            Logger2.info("PhonePlayer|AVTrace", "queryVideoState,onRecv,status.get().stat.get():" + ((pbQueryLiveStatus.VideoChangeStatus)videoStatus.get()).stat.get());
                            if(((pbQueryLiveStatus.VideoChangeStatus)videoStatus.get()).stat.get() == 1) {
                                roomItem.itemId = 0;
                            } else if(((pbQueryLiveStatus.VideoChangeStatus)videoStatus.get()).stat.get() == 2) {
                                roomItem.itemId = -2;
                            } else if(((pbQueryLiveStatus.VideoChangeStatus)videoStatus.get()).stat.get() == 3) {
                                PhonePlayer.this.roomInfo.liveInfo.liveState = 4;
                                roomItem.itemId = 2;
                            }
                            break;
                        }
                    }

                    // roomListener is notified even when no entry matched, in which case it
                    // receives the default itemId.
                    if(PhonePlayer.this.roomListener != null) {
                        PhonePlayer.this.roomListener.onRoomEvent(roomItem);
                    }
                } catch (Exception ex) {
                    Logger2.info("excetpion", ex.getMessage());
                }

            }
        });
        return true;
    }

    /**
     * Listeners are set again before resume because the receivers are resumed with the same
     * request keys and eventCallback used at start; each part is null-checked, so a missing
     * receiver or render is skipped.
     */
    private void resumeVideoAndAudio() {
        Logger2.info("PhonePlayer|AVTrace", "resumeVideoAndAudio,mVideoReceiver,mVideoRender,mAudioReceiver:" + this.videoReceiver + "," + this.videoRender + "," + this.audioReceiver);
        if(this.videoReceiver != null) {
            this.videoReceiver.setOnReceiveListener(this.videoReceiveListener);
            this.videoReceiver.resume(this.videoRequestKey, this.eventCallback);
        }

        if(this.videoRender != null) {
            this.videoRender.start();
        }

        if(this.audioReceiver != null) {
            this.audioReceiver.setOnReceiveListener(this.audioReceiveListener);
            this.audioReceiver.resume(this.audioRequestKey, this.eventCallback);
        }

        if(this.audioRender != null) {
            this.audioRender.start();
        }

    }

    /**
     * Receivers are paused while renders are fully stopped; resumeVideoAndAudio restarts the
     * renders and re-attaches the receive listeners.
     */
    private void pauseVideoAndAudio() {
        Logger2.info("PhonePlayer|AVTrace", "pauseVideoAndAudio,mVideoReceiver,mVideoRender,mAudioReceiver:" + this.videoReceiver + "," + this.videoRender + "," + this.audioReceiver);
        if(this.videoReceiver != null) {
            this.videoReceiver.pause();
        }

        if(this.videoRender != null) {
            this.videoRender.stop();
        }

        if(this.audioReceiver != null) {
            this.audioReceiver.pause();
        }

        if(this.audioRender != null) {
            this.audioRender.stop();
        }

    }

    /**
     * "connectivity" is the ConnectivityManager service name. A null context or no active network
     * gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        if(context != null) {
            NetworkInfo info = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            if(info != null) {
                return info.isAvailable();
            }
        }

        return false;
    }

    /**
     * Reports the video and audio frame counts and the milliseconds elapsed since enterRoomTime.
     */
    private void reportEnterRoomTime() {
        Logger2.info("PhonePlayer|AVTrace", "进房时间日志：观众端视频解码成功时间");
        if(this.listener != null) {
            this.listener.onTimeUpdate(this.videoFrameCount, this.audioFrameCount, System.currentTimeMillis() - this.enterRoomTime);
        }

    }

    /**
     * Cancels the reconnect-only, net-break and reconnect runnables but not netReconnectRunnable
     * or networkInstabilityRunnable, then tells the listener the network is OK (mode 4).
     */
    final void removeAllReconnect() {
        Logger2.info("PhonePlayer|AVTrace", "removeAll ");
        BackgroundTaskRunner.removeCallbacks(this, this.netReconnectOnlyRunnable);
        BackgroundTaskRunner.removeCallbacks(this, this.netBreakRunnable);
        BackgroundTaskRunner.removeCallbacks(this, this.reconnectRunnable);
        if(this.listener != null) {
            this.listener.onShareInfo(0, "", "", "network OK!", false, 4);
        }

    }

    /**
     * Sent only when ReportAgent is initialized; a reporting failure is logged and not rethrown,
     * so UI paths that call this never fail because of it.
     */
    private void reportUiException(String errCode, String errMsg) {
        if(ReportAgent.isInitialized()) {
            try {
                ReportAgent.newReport(3).putString("recordDataName", "UIExcep").putLong("RTRExcepModule", 2231218).putLong("RTRExcepCMD", 32766).putLong("RTRExcepSubCMD", 153).putString("desc", "UI pop except activity").putString("errCode:", errCode).putString("msg", errMsg).submit();
            } catch (AVReporterException e) {
                com.tencent.mediasdk.common.Logger2.error("PhonePlayer|AVTrace", e.getMessage());
            }
        }

    }

    /**
     * A low window is checked first, so it wins over fpsZero. Posts IntHolder 1 for low, 2 for
     * zero and 0 for pass, then clears both flags for the next 20 s span.
     */
    private void reportFps() {
        if(this.fpsLow) {
            Logger2.info("fpsReport", "fps is less than 5");
            IntHolder data = new IntHolder(1);
            EventCenter.post(data);
        } else if(this.fpsZero) {
            Logger2.info("fpsReport", "fps is 0");
            IntHolder data1 = new IntHolder(2);
            EventCenter.post(data1);
        } else {
            Logger2.info("fpsReport", "pass");
            IntHolder data2 = new IntHolder(0);
            EventCenter.post(data2);
        }

        this.fpsLow = false;
        this.fpsZero = false;
    }
}
