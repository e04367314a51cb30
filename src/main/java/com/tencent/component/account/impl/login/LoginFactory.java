/*
 * Maps an Account.LoginType to the PlatformLogin service that handles it, fetching the
 * implementation from ServiceLocator on every call rather than caching it. QQ, WX, QZone, CUSTOM,
 * GUEST and CONN each map to their own class. Any other value yields null, so callers have to
 * check the result before use.
 */
package com.tencent.component.account.impl.login;

import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.login.platform.ConnLogin;
import com.tencent.component.account.impl.login.platform.CustomLogin;
import com.tencent.component.account.impl.login.platform.GuestLogin;
import com.tencent.component.account.impl.login.platform.PlatformLogin;
import com.tencent.component.account.impl.login.platform.QQLogin;
import com.tencent.component.account.impl.login.platform.QzoneLogin;
import com.tencent.component.account.impl.login.platform.WxLogin;
import com.tencent.component.interfaces.account.Account;

public class LoginFactory {

    public static PlatformLogin getPlatform(Account.LoginType loginType) {
        PlatformLogin platformLogin;
        // A null loginType makes this switch throw NullPointerException before any case is tried.
        switch (loginType) {
            case QQ:
                platformLogin = ServiceLocator.get(QQLogin.class);
                break;

            case WX:
                platformLogin = ServiceLocator.get(WxLogin.class);
                break;

            case QZone:
                platformLogin = ServiceLocator.get(QzoneLogin.class);
                break;

            case CUSTOM:
                platformLogin = ServiceLocator.get(CustomLogin.class);
                break;

            case GUEST:
                platformLogin = ServiceLocator.get(GuestLogin.class);
                break;

            case CONN:
                platformLogin = ServiceLocator.get(ConnLogin.class);
                break;

            default:
                platformLogin = null;
        }

        return platformLogin;
    }
}
