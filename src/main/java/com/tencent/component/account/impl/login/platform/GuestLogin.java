package com.tencent.component.account.impl.login.platform;

import android.content.Context;
import android.content.Intent;

import com.tencent.component.account.impl.login.LoginCallback;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.utils.DeviceInfo;

/**
 * Logs in as a guest by setting login type 2 and using the device id from DeviceInfo as openId.
 * The Intent is only checked for null, giving result (-2, -3), and none of its contents are read;
 * success is reported through onCancel.
 */
public class GuestLogin extends PlatformLogin implements LoginPlatform
{
    @Override
    public void onCreate(Context context)
    {
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void loginWithTicket(Object bundle, LoginCallback cb)
    {
        Intent intent = (Intent)bundle;
        if (intent == null)
        {
            cb.onResult(-2, -3, "no extra info");
        } else
        {
            coreInfo.loginType = 2;
            // The guest id is the device id, so the same device always gets the same openId.
            coreInfo.openId = DeviceInfo.getDeviceId();

            Logger2.info("Guest_login", "loginType 2, id %s", coreInfo.openId);
            cb.onCancel();
        }
    }
}
