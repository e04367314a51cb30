/*
 * Thin facade over the process-wide LcsGlobals.lcsProxy: every method forwards straight to it, so
 * LcsGlobals.init must run in the process before any call. Only init guards against a missing
 * proxy, logging an error instead of throwing; every other method would throw a
 * NullPointerException if the proxy is unset.
 */
package com.tencent.lcs.client;

import com.tencent.component.core.log.Logger2;
import com.tencent.lcs.ipc.LcsWaitCallback;
import com.tencent.lcs.module.account.AccountData;
import com.tencent.lcs.module.account.Callback2;
import com.tencent.lcs.module.event.MultiProcessEventListener;
import com.tencent.lcs.module.kickout.KickoutListener;
import com.tencent.lcs.module.network.NetworkListener;
import com.tencent.lcs.module.push.PushCallback;
import com.tencent.lcs.module.push.PushListener;

public class LcsClient {
    public void init() {
        // Without this check, a process that never called LcsGlobals.init would crash here.
        if (LcsGlobals.lcsProxy != null) {
            LcsGlobals.lcsProxy.init();
        } else {
            Logger2.error("lcsclient_log", "do you forget to register lcsclient at this process?");
        }
    }

    public AccountData getAccountModule() {
        // Returns the proxy's own account object, not a copy, so changes are seen by the proxy.
        return LcsGlobals.lcsProxy.accountManager;
    }

    /**
     * set* methods hand a single listener to the proxy, while addPushListener adds one alongside
     * others.
     */
    public void setAccountListener(Callback2 listener) {
        LcsGlobals.lcsProxy.setAccountListener(listener);
    }

    public void setPushListener(PushCallback listener) {
        LcsGlobals.lcsProxy.setPushListener(listener);
    }

    public void addPushListener(PushListener listener) {
        LcsGlobals.lcsProxy.addPushListener(listener);
    }

    public void setNetworkListener(NetworkListener listener) {
        LcsGlobals.lcsProxy.setNetworkListener(listener);
    }

    public void setEventListener(MultiProcessEventListener listener) {
        LcsGlobals.lcsProxy.setOnMultiProcessEvent(listener);
    }

    public void setKickoutListener(KickoutListener listener) {
        LcsGlobals.lcsProxy.setOnKickoutListener(listener);
    }

    /**
     * Reports the proxy's view of readiness; waitLcs is the callback-based way to wait for it.
     */
    public boolean isLcsReady() {
        return LcsGlobals.lcsProxy.lcsReady();
    }

    public void selfKill() {
        LcsGlobals.lcsProxy.selfkill();
    }

    public void waitLcs(LcsWaitCallback callback) {
        LcsGlobals.lcsProxy.waitLcs(callback);
    }
}
