/*
 * Fetches, page by page, the users kicked out of the current room, and runs the kick-out helper on
 * a chosen user. loadPage asks for 20 users per page on command 0x4020, sub-command 0x12. A
 * successful reply goes to the listener inherited from UserListLoader. Non-zero return codes,
 * parse failures, errors and timeouts never reach the listener; they only toast or log.
 */
package com.tencent.gamenow.chatmanage;

import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.util.RoomState;
import com.tencent.livechatcheck.LiveChatCheck;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.userinfomation.logic.RoomAdminHelper;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;

import java.util.List;

public class KickedUserLoader extends UserListLoader
{

    @Override
    public void loadPage(int pageno) {
        LiveChatCheck.BatchGetKickOutUserReq req = new LiveChatCheck.BatchGetKickOutUserReq();
        // The room is identified by RoomState's uid, and the page owner by the current account's
        // tiny id.
        req.roomid.set(RoomState.getInstance().getUid());
        req.master_tinyid.set(RoomState.getInstance().getAccount().getTinyId());
        req.page_num.set(pageno);
        req.qunatity.set(20);

        // Page 0 is flagged as the first page, so the callback can tell a fresh load from a
        // follow-up page.
        sendRequest(req, pageno == 0);
    }

    @Override
    public void actOnUser(long fuid) {
        // The account's tiny id is passed as both of the first two arguments. The room uid is cast
        // to int, which keeps only its low 32 bits.
        RoomAdminHelper.kickOutSomebody(RoomState.getInstance().getAccount().getTinyId(),
                RoomState.getInstance().getAccount().getTinyId(), fuid, (int) RoomState.getInstance().getUid());
    }


    private void sendRequest(LiveChatCheck.BatchGetKickOutUserReq req, final boolean isFirstPage)
    {
        new SubscribeChannelBuilder()
                .setCmd(0x4020)
                .setSubCmd(0x12)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] data) {
                        LiveChatCheck.BatchGetKickOutUserRsp rsp = new LiveChatCheck.BatchGetKickOutUserRsp();
                        try {
                            rsp.mergeFrom(data);
                            Logger2.error("RemoveFromRoomDataMgr", "onRecv retcoe :"+rsp.retcode.get()+rsp.msg.get().toStringUtf8());
                            // Only return code 0 reaches the listener; isEnd is true only when
                            // is_end equals 1, and with no listener set the page is dropped.
                            if (rsp.retcode.get()==0){
                                boolean isEnd = (rsp.is_end.get()==1);
                                List<LiveChatCheck.RoomUserInfo> userList = rsp.userlist.get();
                                if (KickedUserLoader.this.listener != null){
                                    KickedUserLoader.this.listener.onResult(userList,isEnd,isFirstPage);
                                }
                            }
                            else{
                                // For a non-zero code, a non-empty server message is toasted the
                                // same way in both branches; an empty message shows nothing.
                                String msg = rsp.msg.get().toStringUtf8();
                                if (!TextUtils.isEmpty(msg)){
                                    if (rsp.retcode.get()== 404){
                                        ToastHelper.show(msg, false, 1);
                                    }
                                    else{
                                        ToastHelper.show(msg, false, 1);
                                    }
                                }

                            }

                        } catch (InvalidProtocolBufferMicroException e) {
                            // A reply that fails to parse only prints the stack trace; the
                            // listener is not called.
                            e.printStackTrace();
                        }
                    }
                })
                .setErrorListener(new ChannelErrorListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Errors and timeouts are only logged, so no onResult call follows for
                        // that page.
                        Logger2.error("RemoveFromRoomDataMgr", "onError :" + errCode + errMsg);

                    }
                })
                .setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        Logger2.error("RemoveFromRoomDataMgr", "onTimeout");
                    }
                })
                .send(req.toByteArray());
    }
}
