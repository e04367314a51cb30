/*
 * Bridges channel pushes into the LCS runtime. setAccount registers this object as a push receiver
 * on the account's channel. Each onPush logs the command in hex, plus the RID when attributes came
 * with it. It then stores the command and payload in the attribute bundle and sends that bundle to
 * the runtime as message 5.
 */
package com.tencent.lcs.module.push;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.account.Account;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;

public class PushCenter implements ChannelService.PushListener, LcsRuntimeComponent {

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
        account.getChannelService().addPushReceiver(new ChannelService.PushReceiver2(0, this));
    }

    Account account;

    @Override
    public void onPush(int cmd, byte[] data, Bundle attr) {
        if (attr == null) {
            Logger2.error("lcs_push_log", "recv push CMD 0x" + Integer.toHexString(cmd));
        } else {
            Logger2.error("lcs_push_log", "recv push CMD 0x" + Integer.toHexString(cmd) + ", RID " + attr.getInt("rid"));
        }
        // The incoming bundle is reused and changed in place, and a new one is made only when none
        // came with the push, so the runtime message always carries KEY_PUSH_CMD and
        // KEY_PUSH_DATA.
        if (attr == null)
            attr = new Bundle();
        attr.putInt("KEY_PUSH_CMD", cmd);
        attr.putByteArray("KEY_PUSH_DATA", data);
        LcsRuntime.getInstance().sendMessage(null, 5, attr);
    }
}
