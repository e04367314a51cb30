// Stand-in for the WNS SDK's account servant (not available): the service-side part of one
// signed-in account. On a ticket error it drops the refused B2 ticket, logs in for a new one and
// then runs what waited for it.
package com.tencent.wns.service;

import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.storage.PushDatabase;

import java.util.ArrayList;
import java.util.List;

public class AccountServant extends AbstractBizServant {

    public AccountServant(WnsServiceHost2 service, String[] args) {
        super(service, args);
    }

    public AccountServant(WnsServiceHost2 service, String account, boolean guestMode) {
        super(service, account, guestMode);
    }

    public AccountServant(WnsServiceHost2 service, String account, boolean guestMode, boolean pushEnabled, int pushFlag) {
        super(service, account, guestMode, pushEnabled, pushFlag);
    }

    /** The type written last in toString: the account's login type. */
    protected int getType() {
        return AuthManager.getInstance().getLoginType(account);
    }

    @Override
    protected void onTicketError(int err) {
        synchronized (ticketExpiredCallbacks) {
            ticketCheckRunning = true;
        }
        PushDatabase.saveB2Ticket(getUin(), null);
        ensureB2Login();
        List<Runnable> waiting;
        synchronized (ticketExpiredCallbacks) {
            waiting = new ArrayList<Runnable>(ticketExpiredCallbacks);
            ticketExpiredCallbacks.clear();
            ticketCheckRunning = false;
        }
        if (!PushDatabase.isB2TicketValid(getAccount(), getUin())) {
            WnsLogger.w(logTag, "no new B2 ticket after error " + err + ", " + waiting.size() + " tasks dropped");
            return;
        }
        for (Runnable r : waiting) {
            if (r != null) {
                r.run();
            }
        }
    }

    @Override
    protected boolean checkAccount(String account) {
        return account != null && (account.equals(getAccount()) || account.equals(String.valueOf(getUin())));
    }

    @Override
    public String toString() {
        return account + ";" + guestMode + ";" + pushEnabled + ";" + pushFlag + ";" + getType();
    }
}
