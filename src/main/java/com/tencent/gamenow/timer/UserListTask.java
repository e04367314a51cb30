/*
 * Polls the current room's user list every two seconds and broadcasts the user count as a
 * UserCountHolder event. requestUserList sends one request and reschedules itself through
 * BackgroundTaskRunner with this task as owner, so stop can cancel pending repeats by owner.
 */
package com.tencent.gamenow.timer;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.room.protocol.pbexit_heart_list_room.pbexit_heart_list_room;
import com.tencent.gamenow.util.RoomState;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;

public class UserListTask implements BackgroundTaskRunner.TaskOwner, PeriodicTask {

    @Override
    public void start() {
        requestUserList();
    }

    @Override
    public void stop() {
        BackgroundTaskRunner.cancelAll(this);
    }

    public void requestUserList() {
        pbexit_heart_list_room.GetUserListPagedReq req = new pbexit_heart_list_room.GetUserListPagedReq();
        req.roomid.set((int) RoomState.getInstance().getRoomId());
        // Only page index 0 is requested; the count comes from the response's user_num field, not
        // from counting list entries.
        req.index.set(0);

        new SubscribeChannelBuilder()
                .setCmd(0x7500)
                .setSubCmd(3)
                .setListener(new ChannelTimeoutListener() {
                    @Override
                    public void onRecv(byte[] data) {
                        handleUserListRsp(data);
                    }
                })
                .send(req);

        // 每2秒重新拉取一次房间人数
        BackgroundTaskRunner.postDelayed(this, new Runnable() {
            @Override
            public void run() {
                requestUserList();
            }
        }, 2000L);
    }

    private void handleUserListRsp(byte[] data) {
        pbexit_heart_list_room.GetUserListPagedRsp rsp = new pbexit_heart_list_room.GetUserListPagedRsp();
        try {
            rsp.mergeFrom(data);
            int userCount = rsp.user_list.get().user_num.get();
            EventCenter.post(new UserCountHolder(userCount));
        } catch (InvalidProtocolBufferMicroException e) {
            // A malformed response is logged and dropped with no event posted; polling continues
            // because the next request is already scheduled.
            e.printStackTrace();
        }
    }
}
