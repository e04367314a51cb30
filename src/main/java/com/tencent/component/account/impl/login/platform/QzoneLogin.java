package com.tencent.component.account.impl.login.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.component.account.impl.login.LoginCallback;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;

/**
 * Builds a QQ login from tickets in an Intent's extras: QQ number, A2, ST, ST key, SKEY and the
 * wtlogin app id are copied into coreInfo with login type 0. A null Intent gives result (-2, -3);
 * an exception while reading gives (-2, -5); success is reported through onCancel.
 */
public class QzoneLogin extends PlatformLogin implements LoginPlatform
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
        // Throws ClassCastException outside the try block if the argument is not an Intent.
        Intent intent = (Intent)bundle;
        if (intent == null)
        {
            cb.onResult(-2, -3, "no extra info");
        } else
        {
            try
            {
                Bundle data = intent.getExtras();
                // Missing keys do not throw: getLong yields 0 and getByteArray yields null, so
                // only null extras reach the catch.
                coreInfo.originalQq = data.getLong("QQ");
                coreInfo.a2 = data.getByteArray("A2");
                coreInfo.stKey = data.getByteArray("STKEY");
                coreInfo.st = data.getByteArray("ST");
                coreInfo.skey = data.getByteArray("SKEY");
                
                // extraKey gets the same SKEY array as skey.
                coreInfo.extraKey = data.getByteArray("SKEY");
                // The app id is stored in status, and the cast to int keeps only the low 32 bits
                // of the long.
                coreInfo.status = (int)data.getLong("WTAPPID");
                coreInfo.loginType = 0;
                Logger2.error("qzone_login", "qq " + data.getString("QQ")
                        + "\nwtappid " + data.getLong("WTAPPID"));
                cb.onCancel();
            } catch (Exception e)
            {
                Logger2.error("acclogin_log", e.getMessage());
                cb.onResult(-2, -5, "票据解析失败");
            }
        }
    }

}
