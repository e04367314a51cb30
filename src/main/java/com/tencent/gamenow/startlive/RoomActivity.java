/*
 * Drives an anchor's live room: onCreate sends an enter request for the room id from the intent. A
 * zero result starts a Timer-driven room heartbeat and asks the media channel to change anchor
 * status with subCmd 1. A zero result to that status request starts a second heartbeat, driven by
 * BackgroundTaskRunner, which reschedules itself. The Timer field doubles as a stop flag:
 * cancelHeartbeat nulls it, and the scheduling paths check for null, so exit or onDestroy keeps
 * the room heartbeat from restarting. Pressing back leaves the room, sends subCmd 2 and finishes.
 */
package com.tencent.gamenow.startlive;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.MediaHeartBeat.MediaHeartBeat;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.interfaces.room.RoomService;
import com.tencent.component.room.protocol.pbenterroom.pbenterroom;
import com.tencent.component.room.protocol.pbexit_heart_list_room.pbexit_heart_list_room;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.gamenow.R;
import com.tencent.ilive_start_live_opensdk.ilive_start_live_opensdk;
import com.tencent.mediasdk.interfaces.MediaParams;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.framework.baseactivity.AppActivity;
import com.tencent.now.framework.factory.ChannelFactory;

import java.util.Timer;
import java.util.TimerTask;

public class RoomActivity extends AppActivity implements BackgroundTaskRunner.TaskOwner {
    public final String TAG = RoomActivity.class.getSimpleName();
    /**
     * Channel for room requests (enter, room heartbeat, leave); anchor-status and media-heartbeat
     * requests go through mediaSender, obtained with getChannel(true).
     */
    private ChannelService requestSender = ChannelFactory.getChannel();
    /**
     * Room heartbeat period in milliseconds, 30000 by default. When a room heartbeat response
     * reports a different positive interval, that value replaces this one as-is and becomes the
     * Timer period.
     */
    private int heartbeatInterval = 30 * 1000;
    /**
     * Non-null while the room heartbeat may run; cancelHeartbeat sets it to null, and a cancelled
     * Timer cannot be scheduled again, so a restart needs a new one.
     */
    private Timer heartbeatTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);

        pbenterroom.EnterRoomReq req = new pbenterroom.EnterRoomReq();
        // A missing extra leaves roomId at 0, which is still sent as the room id.
        roomId = getIntent().getIntExtra("roomId", 0);
        req.roomId.set(roomId);
        req.enter_type.set(2);
        req.open_live_type.set(2);
        // Timeouts and send errors are ignored, so a failed enter leaves the activity open with no
        // heartbeat and no live-status request.
        requestSender.send(16423, 1, req.toByteArray(), new ChannelService.SendCallback() {
            @Override
            public void onSendTimeout() {
            }

            @Override
            public void onSendError(int errCode, String msg) {
            }

            @Override
            public void onSendData(byte[] data) {
                pbenterroom.EnterRoomRsp res = new pbenterroom.EnterRoomRsp();
                try {
                    res.mergeFrom(data);
                    if (res.result.get() == 0) {
                        Logger2.debug(TAG, "enter room success!");

                        // If the activity was exited or destroyed before this reply arrived, the
                        // timer is null and neither the room heartbeat nor the subCmd 1 request is
                        // sent; the heartbeat uses sub-room 0.
                        if (heartbeatTimer != null) {
                            scheduleHeartbeat(roomId, 0);
                            requestStartOrCloseLive(1);
                        }
                    }
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 心跳处理发送房间心跳的请求
     *
     * @param roomId    主房间号
     * @param subRoomId 子房间号
     */
    private void heartRoom2(final int roomId, final int subRoomId) {
        Logger2.debug(TAG, "heartRoom(final int roomId, final int subRoomId):" + roomId + "," + subRoomId);
        // Sent as LeaveLiveRoomReq under the same command as exitRoom but with sub-command 4, and
        // the reply is read as UserHeartBeatRsp.
        pbexit_heart_list_room.LeaveLiveRoomReq req = new pbexit_heart_list_room.LeaveLiveRoomReq();
        req.roomid.set(roomId);
        req.sub_roomid.set(subRoomId);

        requestSender.send(29952, 4, req.toByteArray(), new ChannelService.SendCallback() {
            @Override
            public void onSendData(byte[] data) {
                Logger2.debug(TAG, "heartRoom,onRecv:" + data);
                pbexit_heart_list_room.UserHeartBeatRsp rsp = new pbexit_heart_list_room.UserHeartBeatRsp();
                try {
                    rsp.mergeFrom(data);

                    //如果心跳间隔变动，则重新定时启动心跳定时器
                    Logger2.debug(TAG, "heartRoom,onRecv,mHeartbeatInterva(before):" + heartbeatInterval);
                    // Restarts only for a positive interval that differs from the current one
                    // while the timer is live. For example, if the current interval is 30000 and
                    // the reply says 60000, the timer is replaced by one at 60000 ms; a reply of 0
                    // or 30000 changes nothing. The null check keeps a late reply from reviving a
                    // heartbeat that exit has stopped.
                    if (heartbeatInterval != rsp.interval.get() && rsp.interval.get() > 0 && heartbeatTimer != null) {
                        heartbeatInterval = rsp.interval.get();

                        //重启定时器
                        cancelHeartbeat();
                        // cancelHeartbeat has just nulled the field, so a fresh Timer is always
                        // created here.
                        if (heartbeatTimer == null) {
                            heartbeatTimer = new Timer();
                        }
                        // Delay 0, so the first request at the new interval goes out at once; its
                        // reply restarts nothing unless the interval changes again.
                        scheduleHeartbeat(roomId, subRoomId);
                    }
                    Logger2.debug(TAG, "heartRoom,onRecv,mHeartbeatInterval:" + heartbeatInterval);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSendTimeout() {
                Logger2.debug(TAG, "heartRoom,onTimeout:");
            }

            @Override
            public void onSendError(int errCode, final String msg) {
                Logger2.debug(TAG, "heartRoom,onError,errCode,msg:" + errCode + "," + msg);
            }
        });

    }

    /**
     * Repeat calls only log, for example onDestroy after onBackPressed has already called exit,
     * because the field is null after the first call.
     */
    private void cancelHeartbeat() {
        Logger2.debug(TAG, "cancelHeartRoom:");
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
        }
    }

    /**
     * 调度定时任务，启动下一次定时的心跳保活请求
     *
     * @param roomId    主房间号
     * @param subRoomId 子房间号
     */
    private void scheduleHeartbeat(final int roomId, final int subRoomId) {
        Logger2.debug(TAG, "startNextHeartbeat(final int roomId, final int subRoomId):" + roomId + "," + subRoomId);
        if (heartbeatTimer != null) {
            // No initial delay, so one request is sent immediately and then every
            // heartbeatInterval ms on the Timer's thread. The period is read only here, so a new
            // interval takes effect only through a reschedule, as in heartRoom2.
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    heartRoom2(roomId, subRoomId);
                }
            }, 0, heartbeatInterval);// 设定时间
        }
    }


    /**
     * Stops the room heartbeat before sending the leave request, and passes svrId as the sub-room
     * id; the switchUser flag only produces a log line.
     */
    public void exit(int roomId, int svrId, Bundle extraBundle, RoomService.RoomObserver observer) {
        Logger2.debug(TAG, "exit:");
        cancelHeartbeat();
        exitRoom(roomId, svrId);

        if (extraBundle != null && extraBundle.getBoolean("switchUser")) {
            Logger2.error(TAG, "switch user exiting.");
        }
    }

    /**
     * 退出直播间
     *
     * @param mainRoomId 主房间号
     * @param subRoomId  子房间号
     */
    private void exitRoom(int mainRoomId, int subRoomId) {
        Logger2.debug(TAG, "newExitRoom(int mainRoomId, int subRoomId):" + mainRoomId + "," + subRoomId);
        pbexit_heart_list_room.LeaveLiveRoomReq req = new pbexit_heart_list_room.LeaveLiveRoomReq();
        req.roomid.set(mainRoomId);
        req.sub_roomid.set(subRoomId);

        // Replies, timeouts and errors are only logged; the leave is not retried.
        requestSender.send(29952, 2, req.toByteArray(), new ChannelService.SendCallback() {
            @Override
            public void onSendData(byte[] data) {
                Logger2.debug(TAG, "newExitRoom,onRecv:" + data);

            }

            @Override
            public void onSendTimeout() {
                Logger2.debug(TAG, "newExitRoom,onTimeout:");
            }

            @Override
            public void onSendError(int errCode, final String msg) {
                Logger2.debug(TAG, "newExitRoom,onError,errCode,msg:" + errCode + "," + msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then leaves the room and sends status subCmd 2
        // before calling finish.
        super.onBackPressed();

        exit(roomId, 0, null, null);

        requestStartOrCloseLive(2);

        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the room heartbeat when the activity is destroyed without passing through
        // onBackPressed.
        cancelHeartbeat();
        super.onDestroy();
    }

    /**
     * Builds the anchor-status request for both uses: subCmd 1 after entering and subCmd 2 on back
     * press. The room id comes from the field, and the resolution from VideoConfigLoader's
     * "anchor" video format.
     */
    private void requestStartOrCloseLive(int subCmd) {
        Logger2.debug(TAG, "requestStartOrCloseLiveForOpenSdk,subCmd:" + subCmd);
        ilive_start_live_opensdk.ChangeAnchorStatusReq req = new ilive_start_live_opensdk.ChangeAnchorStatusReq();
        req.roomid.set(this.roomId);
        req.client_type.set(AppConfig.getSdkId());
        req.live_type.set(4);
        req.sdk_type.set(1);

        ilive_start_live_opensdk.Extinfo info = new ilive_start_live_opensdk.Extinfo();
        info.phone_type.set(Build.MODEL);
        info.client_version.set(DeviceInfo.getVersionName());
        ilive_start_live_opensdk.Resolution resolution = new ilive_start_live_opensdk.Resolution();
        MediaParams.CaptureParameter param = VideoConfigLoader.getVideoFormat("anchor");
        resolution.height.set(param.height);
        resolution.width.set(param.width);
        info.resolution.set(resolution);
        req.extinfo.set(info);

        mediaSender.send(20481, subCmd, req.toByteArray(), new ChannelService.SendCallback() {
            @Override
            public void onSendData(byte[] data) {
                ilive_start_live_opensdk.ChangeAnchorStatusRsp rsp = new ilive_start_live_opensdk.ChangeAnchorStatusRsp();
                try {
                    rsp.mergeFrom(data);
                    int ret = rsp.result.get();
                    Logger2.info(TAG, "0x5001 result " + ret);
                    // Only a zero result to subCmd 1 starts the media heartbeat; replies to subCmd
                    // 2 are only logged.
                    if (subCmd == 1) {
                        if (ret == 0) {
                            /**
                             * 开播成功才开始定时发送心跳,否则不发送
                             */
                            startHeartbeat();
                        }
                        else {
                            Log.i(TAG, "开播失败");
                        }
                    }
                    Logger2.debug(TAG, "requestStartOrCloseLiveForOpenSdk|onRecv|" + "  ret=" + ret + ",subCmd=" + subCmd);
                } catch (Exception e) {
                    Logger2.error(TAG, "0x5001, " + subCmd + " " + e.getMessage());
                }
            }

            @Override
            public void onSendTimeout() {
                Logger2.debug(TAG, "requestStartOrCloseLiveForOpenSdk,onTimeout:");
            }

            @Override
            public void onSendError(int ret, String msg) {
                Logger2.debug(TAG, "requestStartOrCloseLiveForOpenSdk|onError|" + " errCode=" + ret + ", msg=" + msg + ",subCmd=" + subCmd);
                // A send error on subCmd 1 is logged as a failed start, and no media heartbeat
                // begins.
                if (subCmd == 1) {
                    Log.i(TAG, "开播失败");
                }
            }
        });
    }

    private ChannelService mediaSender = ChannelFactory.getChannel(true);

    /**
     * 主播房间心跳请求
     */
    private void sendHeartbeat() {
        // Sends one media heartbeat; its reply may change heartbeatPeriod, which heartbeatRunnable
        // reads when it next reposts itself.
        MediaHeartBeat.SendHeartBeatReq req = new MediaHeartBeat.SendHeartBeatReq();
        req.roomid.set(roomId);
        req.client_type.set(AppConfig.getSdkId());
        req.live_type.set(4);
        long start = SystemClock.uptimeMillis();
        Logger2.error("getMediaInfo", String.valueOf(SystemClock.uptimeMillis() - start));
        mediaSender.send(20482, 1, req.toByteArray(), new ChannelService.SendCallback() {
            @Override
            public void onSendData(byte[] body) {
                MediaHeartBeat.SendHeartBeatRsp res = null;
                try {
                    res = new MediaHeartBeat.SendHeartBeatRsp();
                    res.mergeFrom(body);
                    int ret = res.hb_interval.get();
                    // An absent or non-positive hb_interval keeps the current period.
                    if (!res.hb_interval.has() || ret < 1)
                        return;
                    // hb_interval is multiplied by 1000 to get milliseconds; for example, 10
                    // becomes 10000, so later heartbeats go out every 10 s.
                    int time = ret * 1000;

                    heartbeatPeriod = time;

                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSendTimeout() {
                Logger2.debug(TAG, "sendHeartbeat,onTimeout:");
            }

            @Override
            public void onSendError(int errCode, final String msg) {
            }
        });

    }

    /**
     * Set in onCreate from the intent and read by each request builder; it stays 0 until then.
     */
    private int roomId = 0;
    private void startHeartbeat() {
        Logger2.debug(TAG, "startHeartbeat:");
        // The first media heartbeat goes out only after one period: 1000 ms unless a reply has
        // already changed it.
        BackgroundTaskRunner.postDelayed(this, heartbeatRunnable, (int) heartbeatPeriod);
    }
    /**
     * Media heartbeat period in milliseconds, 1000 by default, replaced by sendHeartbeat from each
     * reply with a valid interval.
     */
    private long heartbeatPeriod = 1000;
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
            // Reposts itself after each send, forming a loop owned by this activity. The period is
            // read at each repost, so a new value applies from the cycle after the reply that set
            // it.
            BackgroundTaskRunner.postDelayed(RoomActivity.this, heartbeatRunnable, heartbeatPeriod);
        }
    };

}
