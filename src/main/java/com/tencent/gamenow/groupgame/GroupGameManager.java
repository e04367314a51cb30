/*
 * Implements the group-game calls as requests on channel command 1328: sub-command 1 toggles the
 * game, 2 fetches applicants and 3 chooses users. Each request goes out through
 * SubscribeChannelBuilder, and its response is parsed in the receive callback. There, ret 0 counts
 * as success and the listener, if set, is told. The error and timeout callbacks only log, so the
 * listener hears nothing on those paths. applyUserList holds the applicant uids from the last
 * successful list load, and selectUsers reads it to report each chosen user's position.
 */
package com.tencent.gamenow.groupgame;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.util.RoomState;
import com.tencent.ilive_group_game;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.report.ReportBuilder;

import java.util.ArrayList;
import java.util.List;

public class GroupGameManager extends GroupGameBase {
    public static final String TAG = GroupGameManager.class.getSimpleName();

    /**
     * Applicant uids in the order the server returned them; each successful load replaces the list
     * rather than merging into it.
     */
    public List<Long> applyUserList = new ArrayList<Long>();

    /**
     * start and num are passed into the request unchanged as the page offset and page size.
     */
    private void requestApplyList(final int start, final int num) {
        ilive_group_game.GetApplyListReq req = new ilive_group_game.GetApplyListReq();
        // The anchor is the account currently held by RoomState.
        req.anchor_uid.set(RoomState.getInstance().getAccount().getUid());
        req.start.set(start);
        req.num.set(num);
        new SubscribeChannelBuilder()
                .setCmd(1328).setSubCmd(2)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] bytes) {
                        ilive_group_game.GetApplyListRsp rsp = new ilive_group_game.GetApplyListRsp();
                        try {
                            rsp.mergeFrom(bytes);
                            int result = rsp.ret.get();
                            Logger2.info(TAG, "updateApplyUserInfo result = " + result);
                            // A non-zero ret leaves both applyUserList and the listener untouched.
                            if (result == 0) {
                                List<ilive_group_game.ApplyUserInfo> applyUserInfoList = rsp.user_info.get();
                                if (applyUserList == null) {
                                    applyUserList = new ArrayList<Long>();
                                }
                                // The list is cleared before refilling, so it matches this
                                // response only. The listener receives the full ApplyUserInfo
                                // entries, not just the uids.
                                applyUserList.clear();
                                for (ilive_group_game.ApplyUserInfo info : applyUserInfoList) {
                                    applyUserList.add(info.fans_uid.get());
                                }
                                Logger2.info(TAG, "updateApplyUserInfo applyUserInfoList size = " + applyUserInfoList.size());
                                if (listener != null) {
                                    listener.onApplyListLoaded(applyUserInfoList);
                                }
                            } else {
                                Logger2.error(TAG, "updateData fail ");
                            }
                        } catch (InvalidProtocolBufferMicroException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setErrorListener(new ChannelErrorListener() {
                    @Override
                    public void onError(int code, String msg) {
                        Logger2.error(TAG, "code = " + code);
                    }
                })
                .setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        Logger2.error(TAG, "time out !");
                    }
                }).send(req);
    }

    @Override
    public void setGameSwitch(final boolean open) {
        // 请求开关组局游戏
        ilive_group_game.GameSwitchReq req = new ilive_group_game.GameSwitchReq();
        req.anchor_uid.set(RoomState.getInstance().getAccount().getUid());
        // The flag is sent as 1 for open and 0 for closed.
        req.game_switch.set(open ? 1 : 0);
        new SubscribeChannelBuilder()
                .setCmd(1328).setSubCmd(1)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] bytes) {
                        ilive_group_game.GameSwitchRsp rsp = new ilive_group_game.GameSwitchRsp();
                        try {
                            rsp.mergeFrom(bytes);
                            Logger2.info(TAG, "setGroupGameSwith open = " + open + " , ret = " + rsp.ret.get());
                            // The listener is notified only on success. onSwitchOn or onSwitchOff
                            // is chosen from the requested open value, not from anything in the
                            // response.
                            if (rsp.ret.get() == 0) {
                                if (listener != null) {
                                    if (open) {
                                        listener.onSwitchOn();
                                    } else {
                                        listener.onSwitchOff();
                                    }
                                }
                            }
                        } catch (InvalidProtocolBufferMicroException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setErrorListener(new ChannelErrorListener() {
                    @Override
                    public void onError(int code, String msg) {
                        Logger2.error(TAG, "code : " + code);
                    }
                })
                .setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        Logger2.error(TAG, "onTimeout");
                    }
                }).send(req);
    }

    @Override
    public void selectUsers(final List<Long> userIds, String gameUrl) {
        ilive_group_game.AnchorChooseUserReq req = new ilive_group_game.AnchorChooseUserReq();
        req.fans_uid.set(userIds);
        req.game_url.set(gameUrl);
        new SubscribeChannelBuilder()
                .setCmd(1328).setSubCmd(3)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] bytes) {
                        ilive_group_game.AnchorChooseUserRsp rsp = new ilive_group_game.AnchorChooseUserRsp();
                        try {
                            rsp.mergeFrom(bytes);
                            Logger2.info(TAG, "selectGroupGameUser ret = " + rsp.ret.get());
                            if (listener != null) {
                                // Unlike the other responses, the listener is called whatever ret
                                // is, with success set to ret == 0 and the uids the server
                                // returned.
                                listener.onUsersSelected(rsp.ret.get() == 0, rsp.fans_uid.get());
                            }

                            // 上报每个被邀请用户的结果
                            for (int i = 0; i < userIds.size(); i++) {
                                boolean success = rsp.fans_uid.get().contains(userIds.get(i));
                                new ReportBuilder()
                                        .setModule("game_wz_invite")
                                        .setAction("click")
                                        .put("obj1", userIds.get(i).longValue())
                                        .put("obj2", success ? 2 : 1)
                                        .put("obj3", applyUserList.indexOf(userIds.get(i)))
                                        .put("installsrc", DeviceInfo.getChannel())
                                        .send();
                            }
                        } catch (InvalidProtocolBufferMicroException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setErrorListener(new ChannelErrorListener() {
                    @Override
                    public void onError(int code, String msg) {
                        Logger2.error(TAG, "code : " + code);
                    }
                })
                .setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        Logger2.error(TAG, "onTimeout");
                    }
                }).send(req);
    }

    @Override
    public void loadApplyList() {
        // Fetches the first 100 applicants from offset 0; applicants beyond that are not
        // requested.
        requestApplyList(0, 100);
    }
}
