/*
 * Requests the user's balance from the server and publishes the answer. queryTBalance builds a
 * GetBalanceReq from the current account, falling back to its own arguments, sends it on command
 * 1025 sub-command 1, and returns at once. The reply goes to handleBalanceResponse, which decodes
 * it, caches the balance on success, sends a report and posts a BalanceEvent on EventBus. Errors
 * and timeouts are only logged.
 */
package com.tencent.now.app.balance;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.hy.module.roomlist.BalanceEvent;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.pbtdian.pbtdian;

import java.io.IOException;

public class BalanceHelper
{
    private static final String TAG = "BalanceHelper";
    /**
     * Last balance from a successful reply; it stays 0 until one arrives and keeps its old value
     * when a reply carries a non-zero result.
     */
    private static int leftTBalance;

    public static int getLeftTBalance()
    {
        return leftTBalance;
    }

    public static boolean queryTBalance(long uin, byte[] sessionKey)
    {
        pbtdian.GetBalanceReq req = new pbtdian.GetBalanceReq();
        // The user id is the account's getExpireTime value as text; when that is 0 the uin
        // argument is used instead, e.g. getExpireTime 0 with uin 12345 sends the bytes of
        // "12345".
        String suin = String.valueOf(AppRuntime.getAccount().getExpireTime());
        Logger2.info(TAG, "suin= " + suin + " uin= " + uin);
        if ("0".equals(suin)) {
            req.user_id.set(ByteStringMicro.copyFrom(String.valueOf(uin).getBytes()));
        } else {
            req.user_id.set(ByteStringMicro.copyFrom(suin.getBytes()));
        }

        // The account's session key takes precedence; the sessionKey argument is used only when
        // the account has none.
        if (AppRuntime.getAccount().getSessionKey() != null)
        {
            req.session_key.set(ByteStringMicro.copyFrom(AppRuntime.getAccount().getSessionKey()));
        }
        else
        {
            req.session_key.set(ByteStringMicro.copyFrom(sessionKey));
        }
        req.session_type.set(1);
        byte[] body = req.toByteArray();

        new SubscribeChannelBuilder().setCmd(1025).setSubCmd(1).setErrorListener(new ChannelErrorListener() {
            @Override
            public void onError(int result, String msg) {
                Logger2.debug("BalanceHelper", "queryTBalance error code= " + result + " msg= " + msg);
            }
        }).setRecvListener(new ChannelRecvListener() {
            @Override
            public void onRecv(byte[] data) {
                BalanceHelper.handleBalanceResponse(data);
            }
        }).setTimeoutListener(new ChannelTimeoutListener() {
            @Override
            public void onTimeout() {
                Logger2.debug("BalanceHelper", "queryTBalance timeout");
            }
        }).send(body);
        // True is returned unconditionally: the call only sends the request, and the outcome
        // arrives later through the listeners above.
        return true;
    }

    private static void handleBalanceResponse(byte[] data) {
        BalanceEvent event = new BalanceEvent();
        try {
            pbtdian.GetBalanceRsp rsp = new pbtdian.GetBalanceRsp();
            rsp.mergeFrom(data);
            int errorType = rsp.result.get();
            event.result = errorType;
            Logger2.debug(TAG, "abctest onQueryTBalance result = %d", errorType);
            // A non-zero result is posted with userId and balance left at their defaults and
            // leftTBalance untouched, so subscribers should check event.result first.
            if (errorType != 0) {
                EventBus.getInstance().post(event);
            } else {
                String userId = new String(rsp.user_id.get().toByteArray());
                try {
                    // The reply's user id bytes are parsed as a decimal number; text that does not
                    // parse gives userId 0 instead of dropping the event.
                    event.userId = Long.parseLong(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                    event.userId = 0L;
                }
                event.balance = rsp.balance.get();
                // Cached before the report, which reads it back through getLeftTBalance, and
                // before the event is posted.
                leftTBalance = event.balance;
                new ReportBuilder().setTid("personal_live_liveroom_quality").setModule("GiftQuality").setAction("BalanceResult").put("res3", String.valueOf(getLeftTBalance())).put("source", String.valueOf(errorType)).send();

                Logger2.info("BalanceHelper", "onQueryTBalance mLeftTBalance = %d", Integer.valueOf(leftTBalance));
                EventBus.getInstance().post(event);
            }
        } catch (IOException e) {
            // When the bytes cannot be decoded no event is posted, so subscribers hear nothing for
            // this request.
            Logger2.printException(e);
        }
    }
}
