/*
 * Reacts to a broadcast that signals a login elsewhere. Once an account exists, it registers an
 * action callback on that account. When the callback fires, it waits 2000 ms and then asks
 * KickoutCenter to notify clients with the fixed kickout message.
 */
package com.tencent.lcs.module.kickout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.module.account.AccountCenter;

public class KickoffRecevier extends BroadcastReceiver
{
    String kickoutMessage = "您的账号已在其他地方登录，直播结束。如非本人操作，建议检查账号安全。";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger2.info("lcskickoff_log", "recv kickoff broadcast");
        Account account = LcsRuntime.getInstance().getComponent(AccountCenter.class).getAccount();
        if (account == null)
        {
            Logger2.info("lcskickoff_log", "account null");
            return;
        }
        int pid = intent.getIntExtra("pid", 0);
        int myPid = android.os.Process.myPid();
        // A pid equal to this process means the broadcast came from here, since
        // KickoutCenter.sendKickBroadcast stamps its own pid. A missing pid reads as 0 and is
        // treated as coming from another process.
        if (pid != 0 && pid == myPid)
        {
            return;
        }
        Logger2.error("lcskickoff_log", "recv other process login, logout wns!");

        Account.ActionCallback callback = new Account.ActionCallback()
        {
            @Override
            public void onAction()
            {
                Logger2.error("lcskickoff_log", "logout succeed!");
                BackgroundTaskRunner.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        LcsRuntime.getInstance().getComponent(KickoutCenter.class).handle(kickoutMessage);
                    }
                }, 2000);
            }
        };
        account.setActionCallback(callback, false);
    }
}
