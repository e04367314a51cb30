/*
 * Login platform component that can also be handed the current Account.
 */
package com.tencent.lcs.core;

import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.interfaces.account.Account;

public interface LcsRuntimeComponent  extends LoginPlatform {
    public void setAccount(Account account);
}
