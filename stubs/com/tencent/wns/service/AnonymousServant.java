// Stand-in for the WNS SDK's anonymous-account servant (not available): an account servant for
// accounts that take no push registration.
package com.tencent.wns.service;

public class AnonymousServant extends AccountServant {

    public AnonymousServant(WnsServiceHost2 service, String[] args) {
        super(service, args);
    }

    public AnonymousServant(WnsServiceHost2 service, String account, boolean guestMode) {
        super(service, account, guestMode);
    }

    public AnonymousServant(WnsServiceHost2 service, String account, boolean guestMode, boolean pushEnabled,
            int pushFlag) {
        super(service, account, guestMode, pushEnabled, pushFlag);
    }

    @Override
    protected boolean allowsPushRegistration() {
        return false;
    }
}
