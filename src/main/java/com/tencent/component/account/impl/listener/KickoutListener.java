package com.tencent.component.account.impl.listener;

/**
 * ChannelObserver calls this with reason 2 and the sso string when the server reports error 3020.
 */
public interface KickoutListener {

    /**
     *
     * @param reason
     *            踢下线的原因
     *
     * @param reasonMsg
     *            踢下线的信息
     */
    void onKickout(int reason, String reasonMsg);
}
