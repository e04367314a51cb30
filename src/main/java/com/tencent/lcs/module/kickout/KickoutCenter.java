/*
 * Turns kickoff events into messages with code 9 for clients and handles the cross-process side.
 * setAccount registers this object as the account's kickoff listener. onKickoff forwards both the
 * code and the message, while handle forwards only the message. sendKickBroadcast announces this
 * process's login to other processes and sets a flag that itIsMeSendBroadcast reads once.
 */
package com.tencent.lcs.module.kickout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;

public class KickoutCenter  implements Account.KickoffListener, LcsRuntimeComponent
{
    /**
     * One-shot flag: set by sendKickBroadcast and cleared by the next itIsMeSendBroadcast call, so
     * a second call returns false.
     */
    boolean selfBroadcast;
    Account account;

    public KickoutCenter()
    {
        selfBroadcast = false;
    }

    @Override
    public void onCreate(Context context)
    {

    }

    @Override
    public void onDestroy()
    {

    }

    public void handle(String kickoutMsg)
    {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_KICKOUT_MSG", kickoutMsg);
        LcsRuntime.getInstance().sendMessage(null, 9, bundle);
    }

    @Override
    public void setAccount(Account account)
    {
        this.account = account;
        account.setKickoffListener(this);
    }

    @Override
    public void onKickoff(int code, String msg)
    {

        Logger2.error("lcs_kick_log", "recv kick off: " + msg);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_KICKOUT_CODE", code);
        bundle.putString("KEY_KICKOUT_MSG", msg);
        LcsRuntime.getInstance().sendMessage(null, 9, bundle);
    }

    public void sendKickBroadcast()
    {
        Intent intent = new Intent("multi_terminal_kickoff");
        // Requires setAccount to have run first, as the uid comes from the account's session info.
        intent.putExtra("uid", this.account.getSessionInfo().getUid());
        intent.putExtra("pid", android.os.Process.myPid());
        LcsRuntime.getInstance().context.sendBroadcast(intent);
        this.selfBroadcast = true;
    }

    public boolean itIsMeSendBroadcast()
    {
        boolean result = selfBroadcast;
        selfBroadcast = false;
        return result;
    }
}
