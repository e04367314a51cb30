/*
 * Periodically reports this client's audio and video sending quality to the server over a
 * subscribe channel. heartbeatTask sends one heartbeat, then reposts itself through
 * BackgroundTaskRunner after heartbeatInterval, and server replies can change that interval.
 * sendHeartbeat fills the request from roomInfo and sdkType and adds the statistics packed by
 * buildMediaInfo. roomInfo and sdkType from attach must be set before the first heartbeat runs.
 * setViewState and detach pass their value to the SDK session's beauty and whiten settings.
 */
package com.tencent.component.av;

import android.os.SystemClock;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.AppConfig;
import com.tencent.MediaHeartBeat.MediaHeartBeat;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.interfaces.ContextProvider;
import com.tencent.mediasdk.interfaces.MediaSender;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;

/**
 * 直播房间连麦终端统计数据播放器  上报终端的音视频统计数据 网络质量
 */
public class LinkMicPlayer extends BasePlayer implements BackgroundTaskRunner.TaskOwner {
    private ContextProvider contextProvider;
    private long lastHeartbeat = 0;
    /**
     * Milliseconds between heartbeats. It starts at one second and is replaced by the server's
     * seconds value times 1000.
     */
    private long heartbeatInterval = 1000;
    private boolean running = false;

    protected VideoStatus status = VideoStatus.STOP;
    protected VideoQuality quality = VideoQuality.OK;


    @Override
    public void setViewState(int state) {
        Logger2.info("LinkMicPlayer|AVTrace", "PhonePlayer,setBeauty(int value):" + state);

        // With no provider or no SDK session, the call is skipped without any error.
        if (contextProvider != null && contextProvider.getSdkSession() != null) {
            contextProvider.getSdkSession().setBeauty(state);
        }
    }

    @Override
    public void detach(int flag) {
        Logger2.info("LinkMicPlayer|AVTrace", "PhonePlayer,setWhiten(int value):" + flag);

        if (contextProvider != null && contextProvider.getSdkSession() != null) {
            contextProvider.getSdkSession().setWhiten(flag);
        }
    }


    /**
     * 发送音视频质量统计
     */

    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
            // The task reposts itself after every send, whatever the reply. The reply arrives
            // asynchronously, so a new interval may only apply from a later round.
            BackgroundTaskRunner.postDelayed(LinkMicPlayer.this, heartbeatTask, (int) heartbeatInterval);
        }
    };


    private void sendHeartbeat() {
        MediaHeartBeat.SendHeartBeatReq req = new MediaHeartBeat.SendHeartBeatReq();
        // roomInfo and its anchorInfo must be non-null here, or the send throws before anything
        // goes out.
        req.roomid.set(roomInfo.roomId);
        req.client_type.set(AppConfig.getSdkId());
        req.live_type.set(6);
        req.sdk_type.set(sdkType);
        req.master_uin.set(roomInfo.anchorInfo.anchorUin);

        // Times buildMediaInfo and logs how long it took, in milliseconds of uptime.
        long current = SystemClock.uptimeMillis();
        byte[] info = buildMediaInfo();
        String tip = String.valueOf(SystemClock.uptimeMillis() - current);
        Logger2.debug("getMediaInfo", tip);

        if (info != null) {
            req.vinfo.set(ByteStringMicro.copyFrom(info));
        }

        new SubscribeChannelBuilder()
                .setCmd(0x5002)
                .setSubCmd(1)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] data) {
                        MediaHeartBeat.SendHeartBeatRsp rsp = new MediaHeartBeat.SendHeartBeatRsp();
                        try {
                            rsp.mergeFrom(data);
                            // Only intervals of at least 1 second are used. For example,
                            // hb_interval 5 gives 5000 ms, while 0 or an absent field keeps the
                            // previous interval.
                            if (rsp.hb_interval.has() && rsp.hb_interval.get() >= 1) {
                                heartbeatInterval = rsp.hb_interval.get() * 1000;
                            }
                        } catch (InvalidProtocolBufferMicroException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setErrorListener(new ChannelErrorListener() {
                    // Errors and timeouts are only logged. The next heartbeat is still posted by
                    // heartbeatTask, so reporting goes on.
                    @Override
                    public void onError(int code, String msg) {
                        Logger2.info("LinkMicPlayer|AVTrace", "sendHeartbeat,onError,code,msg:" + code + "," + msg);
                    }
                })
                .setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        Logger2.info("LinkMicPlayer|AVTrace", "sendHeartbeat,onTimeout:");
                    }
                })
                .send(req.toByteArray());
    }

    private byte[] buildMediaInfo() {
        // The quality parameters come from the sender of the foundation chosen by sdkType. Each
        // one is copied as-is into the matching MediaInfo field and then serialized for the
        // request.
        MediaSender.QualityParam param = MediaFoundation.getFoundation(sdkType).getSender().getQualityParam();
        MediaHeartBeat.MediaInfo mediaInfo = new MediaHeartBeat.MediaInfo();
        mediaInfo.audio_cap_fps.set(param.audioSampleRate);
        mediaInfo.audio_send_fps.set(param.audioBitrate);
        mediaInfo.video_cap_fps.set(param.videoFps);
        mediaInfo.video_send_fps.set(param.encodeFps);
        mediaInfo.interface_ip.set(param.interfaceIp);
        mediaInfo.lost_rate.set(param.lossRate);
        return mediaInfo.toByteArray();
    }
}
