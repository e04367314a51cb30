/*
 * Sends one allow-chat or ban-chat change for a user in a room and reports the result only through
 * toasts and debug logs. The SetChatStatusReq is wrapped in a ChatCheckReqBody with submcd 1 and
 * sent on command 0x4020, sub-command 1. The reply is checked in two layers: first the body's
 * result, sub-command and presence of set_rsp, then the inner response's own result.
 */
package com.tencent.gamenow.chatmanage;

import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.R;
import com.tencent.livechatcheck.LiveChatCheck;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;

public class ChatStatusSender {
    /**
     * allowChat true requests lifting a ban and false requests a ban; uin is captured so the reply
     * can be matched to this user.
     */
    public static void setChatStatus(long roomId, final long uin, final boolean allowChat, final int menuId)
    {
        LiveChatCheck.SetChatStatusReq setRequest = new LiveChatCheck.SetChatStatusReq();
        setRequest.room.set(roomId);
        setRequest.uin.set(uin);
        setRequest.allow_chat.set(allowChat);
        setRequest.menu_id.set(menuId);
        LiveChatCheck.ChatCheckReqBody reqBody = new LiveChatCheck.ChatCheckReqBody();
        // Sub-command 1 in the body agrees with setSubCmd(1) below and with the submcd check in
        // onRecv.
        reqBody.submcd.set(1);
        reqBody.set_req.set(setRequest);

        // Unlike the list loaders, this passes the body message itself to send rather than its
        // byte array.
        new SubscribeChannelBuilder()
                .setCmd(0x4020)
                .setSubCmd(1)
                .setRecvListener(new ChannelRecvListener() {

                    @Override
                    public void onRecv(byte[] data) {
                        Logger2.info("BanToPostHelper", "onReceiveSetChatStatus");
                        LiveChatCheck.ChatCheckRspBody rspBody = new LiveChatCheck.ChatCheckRspBody();

                        try {
                            // A parse failure logs and returns without showing any toast.
                            rspBody.mergeFrom(data);
                        } catch (InvalidProtocolBufferMicroException e) {
                            Logger2.printException(e);
                            Logger2.debug("BanToPostHelper", "parse LiveChatCheck.SetChatStatusRsp error");
                            return;
                        }
                        // All three must hold to read the inner response: body result 0, submcd 1
                        // and set_rsp present. Anything else shows the generic server error toast.
                        if (rspBody.result.get()==0 && rspBody.submcd.get() == 1 && rspBody.set_rsp.has()) {
                            LiveChatCheck.SetChatStatusRsp rsp = rspBody.set_rsp.get();
                            if (rsp.result.get() == 0)
                            {
                                // A success toast appears only when the echoed uin equals the
                                // requested one; a mismatch shows nothing.
                                if (rsp.uin.get() == uin) {
                                    Logger2.debug("BanToPostHelper",
                                            "onReceiveSetChatStatus, allow_chat: "
                                                    + rsp.allow_chat.get());

                                    // The toast wording follows the allow_chat value echoed by the
                                    // server, not the allowChat argument.
                                    if (rsp.allow_chat.get()){
                                        ToastHelper.show(
                                                AppRuntime.getAppContext().getString(
                                                        R.string.unforbid_succ),
                                                false,
                                                2);
                                    }
                                    else{
                                        ToastHelper.show(
                                                AppRuntime.getAppContext().getString(
                                                        R.string.forbid_succ),
                                                false,
                                                2);
                                    }

                                }
                            }
                            else {
                                // On a non-zero inner result, a non-empty server message is shown
                                // as is; only an empty message falls back to local strings.
                                String msg = rsp.msg.get().toStringUtf8();
                                if (TextUtils.isEmpty(msg))
                                {
                                    // Code 1009 picks the room-admin wording. For example, result
                                    // 1009 with an empty message and allow_chat false shows
                                    // room_admin_forbid_fail, while any other code with the same
                                    // values shows forbid_fail.
                                    if (rsp.result.get() == 1009)
                                    {
                                        if (rsp.allow_chat.get()) {
                                            ToastHelper.show(AppRuntime.getAppContext().getString(
                                                            R.string.room_admin_unforbid_fail),
                                                    false, 0);
                                        }
                                        else{
                                            ToastHelper.show(AppRuntime.getAppContext().getString(
                                                            R.string.room_admin_forbid_fail),
                                                    false, 0);
                                        }

                                    }
                                    else
                                    {
                                        if (rsp.allow_chat.get()) {
                                            ToastHelper
                                                    .show(AppRuntime.getAppContext().getString(
                                                                    R.string.unforbid_fail), false,
                                                            0);

                                        } else {
                                            ToastHelper.show(AppRuntime.getAppContext().getString(
                                                    R.string.forbid_fail), false,
                                                    0);
                                        }
                                    }
                                }
                                else{
                                    ToastHelper.show(msg, false, 0);
                                }
                                Logger2.debug("BanToPostHelper",
                                        "SC_4020_SET_CHAT_STATUS rspcode= " + rsp.result.get());
                            }
                        }
                        else
                        {
                            // Reached when the outer body reports failure, a different
                            // sub-command, or no set_rsp.
                            ToastHelper.show(R.string.server_err, false, 2);
                            Logger2.debug("BanToPostHelper",
                                    "onReceiveSetChatStatus, result: " + rspBody.result.get()
                                            + ", subcmd: " + rspBody.submcd.get());

                        }
                    }

                })
                .setErrorListener(new ChannelErrorListener() {
                    @Override
                    public void onError(int i, String s) {
                        // Channel errors and timeouts both show the start_live_alert_roomid
                        // string.
                        ToastHelper.show(R.string.start_live_alert_roomid,
                                false,
                                0);
                    }
                })
                .setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        ToastHelper.show(R.string.start_live_alert_roomid,
                                false,
                                0);
                    }
                })
                .send(reqBody);
    }
}
