// Stand-in for the WNS SDK's account store (not available): the accounts the WNS service has
// authenticated, as its AuthManager keeps them (the service runs in the caller's process here).
package com.tencent.wns.account;

import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.data.AccountInfo;

public class AccountInfoProvider {

    public static AccountInfo getAccountInfo(String nameAccount) {
        return AuthManager.getInstance().queryAccountInfo(nameAccount);
    }
}
