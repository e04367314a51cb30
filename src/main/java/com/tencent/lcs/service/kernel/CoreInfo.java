/*
 * Holds the logged-in account's credentials and ids and copies them into a Bundle under fixed
 * KEY_ACCOUNT_ keys. clean returns every field to the value a new instance has, and the
 * LoginPlatform lifecycle hooks do nothing.
 */
package com.tencent.lcs.service.kernel;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.module.login.LoginPlatform;

public class CoreInfo implements LoginPlatform {

    /**
     * This field is -1 both at construction and after clean.
     */
    public int loginType = -1;

    public byte[] a2;

    public byte[] skey;

    public byte[] st;

    public byte[] stKey;

    public String openId;

    public String accessToken;

    public long originalQq;

    public long uid;

    /**
     * tiny id
     */
    public long tinyId;

    /**
     * ext id
     */
    public long extId;

    public long serverTime;

    public long cpuTime;

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Byte arrays and strings are written only when they are non-null, so absent values leave
     * their keys out of the Bundle, while the int and long fields are always written. After clean,
     * for example, fill adds just seven keys: the login type -1 and six zeros.
     */
    public void fill(Bundle output) {
        if (a2 != null) {
            output.putByteArray("KEY_ACCOUNT_A2", a2);
        }

        if (skey != null) {
            output.putByteArray("KEY_ACCOUNT_SKEY", skey);
        }

        if (st != null) {
            output.putByteArray("KEY_ACCOUNT_ST", st);
        }

        if (stKey != null) {
            output.putByteArray("KEY_ACCOUNT_STKEY", stKey);
        }

        if (openId != null) {
            output.putString("KEY_ACCOUNT_OPENID", openId);
        }

        if (accessToken != null) {
            output.putString("KEY_ACCOUNT_ACCESSTOEKN", accessToken);
        }

        output.putInt("KEY_ACCOUNT_LOGINTYPE", loginType);
        output.putLong("KEY_ACCOUNT_ORIGINALQQ", originalQq);
        output.putLong("KEY_ACCOUNT_UID", uid);
        output.putLong("KEY_ACCOUNT_TINYID", tinyId);
        output.putLong("KEY_ACCOUNT_EXTID", extId);
        output.putLong("KEY_ACCOUNT_SERVER_TIME", serverTime);
        output.putLong("KEY_ACCOUNT_CPU_TIME", cpuTime);
    }

    /**
     * Resets the fields to the same values a freshly constructed instance has.
     */
    public void clean() {

        loginType = -1;

        a2 = null;

        skey = null;

        st = null;

        stKey = null;

        openId = null;

        accessToken = null;

        originalQq = 0;

        uid = 0;

        tinyId = 0;

        extId = 0;

        serverTime = 0;

        cpuTime = 0;

    }

}
