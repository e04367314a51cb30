/*
 * Accepts an Intent from outside, reads a token from its "KEY" byte array extra decoded as UTF-8
 * and an id from "UID", and stores them in coreInfo as login type 4. A null Intent gives result
 * (-2, -3); any exception while reading the extras gives (-2, -5); success is reported through
 * onCancel.
 */
package com.tencent.component.account.impl.login.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.component.account.impl.login.LoginCallback;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;

public class CustomLogin extends PlatformLogin implements LoginPlatform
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
        // Throws ClassCastException if the argument is not an Intent; that happens outside the try
        // block.
        Intent intent = (Intent)bundle;
        if (intent == null)
        {
            cb.onResult(-2, -3, "no extra info");
        } else
        {
            try
            {
                Bundle data = intent.getExtras();
                // If the extras or the "KEY" array are missing, this line throws and the catch
                // reports (-2, -5).
                coreInfo.accessToken = new String(data.getByteArray("KEY"), "UTF-8");
                // A missing "UID" leaves openId as an empty string rather than null.
                coreInfo.openId = data.getString("UID", "");

                coreInfo.loginType = 4;
                Logger2.info("custom_login", "id %s", coreInfo.openId);
                cb.onCancel();
            } catch (Exception e)
            {
                Logger2.error("acclogin_log", e.getMessage());
                cb.onResult(-2, -5, "票据解析失败");
            }
        }
    }
}
