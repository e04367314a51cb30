/*
 * Receives WNS client events, and logs most of them without doing anything else. Two events go
 * further. Error 3020 on the long/int/string event is treated as a kickout and passed to the
 * KickoutListener with reason 2 and the received text. A server state change is passed as a Bundle
 * to the ChannelEventListener set through setListener. CsMgr creates one observer in init and
 * registers it with its WnsClient.
 */
package com.tencent.component.account.impl.channel;

import android.os.Bundle;
import android.os.Message;

import com.tencent.component.account.impl.listener.KickoutListener;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;

import java.util.Map;

public class ChannelObserver extends com.tencent.wns.client.WnsEventObserver {

    final String logTag = "channelobserver_log";

    /**
     * May be null; a kickout is then only logged.
     */
    KickoutListener kickoutListener;

    /**
     * Null until setListener runs, so state changes that arrive earlier are only logged.
     */
    ChannelService.ChannelEventListener eventListener;

    public ChannelObserver(KickoutListener listener) {
        kickoutListener = listener;
    }

    @Override
    public void onStringIntEvent(String sso, int code) {
        Logger2.error(logTag, "onAuthFailed [nameAccount:" + sso + ",errCode:" + code + "]");
        // Codes 1 and 15 add a second log line; any other code is logged just once.
        switch (code) {
            case 1:
            case 15:
                Logger2.verbose(logTag, "onSuicideTime");
                break;
        }
    }

    @Override
    public void onLongIntStringEvent(long deviceId, int errCode, String sso) {
        Logger2.error(logTag, "onServerLoginFailed [uin:" + deviceId + ",errCode:" + errCode + "]");
        switch (errCode) {
            // 被踢下线需要重新登陆
            case 3020:
                Logger2.error("wns_kickout", "need re-login, sso received:" + sso);
                if (kickoutListener != null) {
                    // Reason 2 is passed for every WNS kickout, and the sso text is passed
                    // unchanged as the message.
                    kickoutListener.onKickout(2, sso);
                }
                break;
        }
    }

    @Override
    public void onLongIntEvent(long deviceId, int errCode) {
        Logger2.verbose(logTag, "onServerLoginSucc");
    }

    @Override
    public void onTimeEvent(int errCode, long reason) {
        Logger2.info(logTag, "wns 心跳成功？:" + (errCode == 0));
    }

    @Override
    public void onDataEvent(Map<String, Map<String, Object>> params) {
    }

    @Override
    public void onPairEvent(int from, int to) {
        Logger2.info(logTag, "onServerStateUpdate   oldState=" + from + ",newState=" + to);

       if(eventListener != null) {
           // The bundle holds the event name under "event" and both states as ints. A change from
           // 1 to 2 gives oldState=1 and newState=2.
           Bundle bundle = new Bundle();
           bundle.putString("event", "onServerStateUpdate");
           bundle.putInt("oldState", from);
           bundle.putInt("newState", to);
           eventListener.onChannelEvent(bundle);
       }

    }

    @Override
    public void onNamedEvent(int errCode, String host) {
        Logger2.error(logTag, "onInternalError errCode:" + errCode);
        switch (errCode) {
            // 设备连接到需要认证的热点网络
            case 580:
                // host is parsed as an integer only for the log line. A non-numeric value throws
                // NumberFormatException, which is caught and printed so the event handler does not
                // throw.
                try {
                    Logger2.error(logTag,
                            "device connected to a captive portal  network , ssid="
                                    + Integer.parseInt(host));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    @Override
    public void onDetailEvent(int errCode, String message, String pic) {
        Logger2.verbose(logTag, "onExpVersionLimit");
        switch (errCode) {
            // Only code 1915 logs the message and the picture URL. Other codes get only the
            // verbose line above.
            case 1915:
                Logger2.error(logTag, "no permission access beta version,code:" + errCode
                        + ",message:" + message + ",url:" + pic);
                break;
        }
    }

    @Override
    public void onStatus(int errCode) {
        Logger2.info(logTag, "start suicide, empty implementation now");
    }

    @Override
    public void onServiceReset() {
        Logger2.verbose(logTag, "onlineStateUpdate");
    }

    @Override
    public void onLongEvent(long deviceId) {
        Logger2.verbose(logTag, "onServiceConnected");
    }

    @Override
    public void onOtherEvent(Message msg) {
        Logger2.verbose(logTag, "onOtherEvent");
    }


    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setListener(ChannelService.ChannelEventListener listener) {
        eventListener = listener;
    }
}
