/*
 * A background service that PushCenter starts when login is disabled. Like PushBroadcastReceiver,
 * it forwards each non-null PushData payload to PushCenter.handle and supplies the client kept by
 * CsMgr.
 */
package com.tencent.component.account.impl.push;

import android.os.HandlerThread;

import com.qq.jce.wup.ObjectCreateException;
import com.tencent.component.account.impl.channel.CsMgr;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.core.log.Logger2;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.AbstractPushService;

public class PushService extends AbstractPushService {

    HandlerThread handlerThread;

    @Override
    public com.tencent.wns.client.WnsClient a() {
        CsMgr csMgr = ServiceLocator.get(CsMgr.class);
        return csMgr.getClient();
    }

    @Override
    public boolean a(String command, String protocol, String tranId) {
        return true;
    }

    @Override
    public void a(String username, boolean isLogin) {

    }

    @Override
    public boolean a(PushData[] list) {

        try {
            for (PushData myPush : list) {
                if (null == myPush) {
                    continue;
                }
                Logger2.debug("com_push_log", "recv push!");
                PushCenter center = ServiceLocator.get(PushCenter.class);
                center.handle(myPush.getData());
            }
        } catch (ObjectCreateException e) {
        }

        return true;
    }

    @Override
    public HandlerThread b() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("wns_push_handle");
            handlerThread.start();
        }

        return handlerThread;
    }
}
