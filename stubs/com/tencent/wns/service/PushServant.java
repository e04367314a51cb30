// Stand-in for the WNS SDK's push servant (not available): the servant of the anonymous account
// (uin 999), which holds the name the server gave that account and registers for pushes when it
// becomes active.
package com.tencent.wns.service;

public class PushServant extends AccountServant {
    protected volatile String accountName;
    protected volatile boolean active;

    public PushServant(WnsServiceHost2 service, String[] args) {
        super(service, args);
    }

    public PushServant(WnsServiceHost2 service, boolean pushEnabled) {
        super(service, String.valueOf(WnsServiceHost2.ANONYMOUS_UIN), false, pushEnabled, 0);
        setUin(WnsServiceHost2.ANONYMOUS_UIN);
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /** Active: registers for pushes in the given scene. Inactive: drops pending registrations. */
    public void setActive(boolean active, short scene) {
        this.active = active;
        if (active) {
            registerPush(true, scene);
        } else {
            cancelPendingPushRegs();
        }
    }

    @Override
    protected int getType() {
        return 2;
    }
}
