/*
 * Fetches, page by page, the users banned from chatting in the current room, and lets the owner
 * lift a ban. loadPage builds a request for 20 users per page and sends it on command 0x4020,
 * sub-command 0x11. A successful reply goes to the listener inherited from UserListLoader.
 * Non-zero return codes, parse failures, errors and timeouts never reach the listener; they only
 * toast or log. actOnUser delegates to ChatStatusSender with allowChat true.
 */
package com.tencent.gamenow.chatmanage;

import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.util.RoomState;
import com.tencent.livechatcheck.LiveChatCheck;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;

import java.util.List;

public class BannedChatUserLoader extends UserListLoader
{
    @Override
    public void loadPage(int pageno) {
        LiveChatCheck.BatchGetBannedChatUserReq req = new LiveChatCheck.BatchGetBannedChatUserReq();
        // The room is identified by RoomState's uid here, while actOnUser passes RoomState's room
        // id.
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

        // allowChat true asks the server to allow the user to chat again; menu id 0 is passed
        // through unchanged, and the result is shown by ChatStatusSender's toasts.
        ChatStatusSender.setChatStatus(RoomState.getInstance().getRoomId(), fuid, true, 0);
    }

    private void sendRequest(LiveChatCheck.BatchGetBannedChatUserReq req, final boolean isFirstPage)
    {
        new SubscribeChannelBuilder()
                .setCmd(0x4020)
                .setSubCmd(0x11)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] data) {
                        LiveChatCheck.BatchGetBannedChatUserRsp rsp = new LiveChatCheck.BatchGetBannedChatUserRsp();
                        try {
                            rsp.mergeFrom(data);
                            Logger2.error("BanToPostDataMgr", "onRecv retcoe :"+rsp.retcode.get()+rsp.msg.get().toStringUtf8());
                            // Only return code 0 reaches the listener; isEnd is true only when
                            // is_end equals 1.
                            if (rsp.retcode.get()==0){
                                boolean isEnd = (rsp.is_end.get()==1);
                                List<LiveChatCheck.RoomUserInfo> userList = rsp.userlist.get();
                                // With no listener set, a successful page is dropped without
                                // notice.
                                if (BannedChatUserLoader.this.listener != null){
                                    BannedChatUserLoader.this.listener.onResult(userList,isEnd,isFirstPage);
                                }
                            }
                            else{
                                // For a non-zero code, the server's message is shown when it is
                                // non-empty; the 404 and other branches toast it the same way, and
                                // an empty message shows nothing.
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
                        // Channel errors and timeouts are only logged, so a caller waiting on
                        // onResult gets no call for this page.
                        Logger2.error("BanToPostDataMgr", "onError :" + errCode + errMsg);

                    }
                })
                .setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        Logger2.error("BanToPostDataMgr", "onTimeout");
                    }
                })
                .send(req.toByteArray());

    }
}
