/*
 * Receives push broadcasts that PushCenter registers for the wns.push.to.com.tencent.now action.
 * It forwards every non-null PushData payload to PushCenter.handle and, when asked, supplies the
 * client held by CsMgr.
 */
package com.tencent.component.account.impl.push;

import com.qq.jce.wup.ObjectCreateException;
import com.tencent.component.account.impl.channel.CsMgr;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.core.log.Logger2;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.PushReceiver;

public class PushBroadcastReceiver extends PushReceiver {
    final String logTag = "com_push_log";
    @Override
    public com.tencent.wns.client.WnsClient a() {
        CsMgr csMgr = ServiceLocator.get(CsMgr.class);
        return csMgr.getClient();
    }

    @Override
    public boolean a(String command, String protocol, String tranId) {
        return false;
    }

    @Override
    public void a(String username, boolean isLogin) {

    }

    @Override
    public boolean a(PushData[] list) {
        try {
            Logger2.error(logTag, "recv push!");
            for (PushData myPush : list) {
                if (null == myPush) {
                    continue;
                }
                PushCenter center = ServiceLocator.get(PushCenter.class);
                center.handle(myPush.getData());
            }
        } catch (ObjectCreateException e) {

        }

        return true;
    }
}
