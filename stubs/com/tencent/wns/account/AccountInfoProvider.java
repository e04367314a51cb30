// Stand-in for the WNS SDK's account store (not available): the accounts the stand-in WNS service
// has logged in, by name account.
package com.tencent.wns.account;

import com.tencent.wns.data.AccountInfo;

import java.util.concurrent.ConcurrentHashMap;

public class AccountInfoProvider {
    static final ConcurrentHashMap<String, AccountInfo> accounts = new ConcurrentHashMap<String, AccountInfo>();

    public static AccountInfo getAccountInfo(String nameAccount) {
        return nameAccount == null ? null : accounts.get(nameAccount);
    }

    public static void putAccountInfo(AccountInfo info) {
        if (info != null && info.getNameAccount() != null) {
            accounts.put(info.getNameAccount(), info);
        }
    }

    public static void removeAccountInfo(String nameAccount) {
        if (nameAccount != null) {
            accounts.remove(nameAccount);
        }
    }
}
