/*
 * Holds the logged-in account's credentials and identity in public fields, which CsMgr reads
 * directly to build forwarded requests. saveToBundle copies the fields into a Bundle, and the
 * SessionInfo getters return these same fields, in some cases under other names.
 */
package com.tencent.component.account.impl.common;

import android.os.Bundle;

import com.tencent.component.interfaces.account.SessionInfo;

public class AccountInfo2 implements SessionInfo {

    public byte[] a2;
    public byte[] skey;
    public byte[] extraKey;
    public byte[] st;
    public byte[] stKey;
    public String openId;
    public String accessToken;
    public long originalQq;
    public long uin;
    public long tinyId;
    public long extId;
    public long serverTime;
    public long cpuTime;
    public byte[] bizData;
    public int status;
    /**
     * Stays -1 until a login type is set. CsMgr sends loginType + 1, and uses originalQq for type
     * 0 and openId for any other type.
     */
    public int loginType = -1;

    /**
     * Arrays and strings are written only when non-null, so a reader must expect those keys to be
     * missing. The long and int fields are always written, for example loginType -1 when it was
     * never set. extraKey and status are not written.
     */
    public void saveToBundle(Bundle b) {
        if (a2 != null)
            b.putByteArray("KEY_ACCOUNT_A2", a2);
        if (skey != null)
            b.putByteArray("KEY_ACCOUNT_SKEY", skey);
        if (st != null)
            b.putByteArray("KEY_ACCOUNT_ST", st);
        if (stKey != null)
            b.putByteArray("KEY_ACCOUNT_STKEY", stKey);
        if (openId != null)
            b.putString("KEY_ACCOUNT_OPENID", openId);
        if (accessToken != null)
            b.putString("KEY_ACCOUNT_ACCESSTOEKN", accessToken);
        if (bizData != null)
            b.putByteArray("KEY_ACCOUNT_BIZDATA", bizData);
        b.putInt("KEY_ACCOUNT_LOGINTYPE", loginType);
        b.putLong("KEY_ACCOUNT_ORIGINALQQ", originalQq);
        b.putLong("KEY_ACCOUNT_UID", uin);
        b.putLong("KEY_ACCOUNT_TINYID", tinyId);
        b.putLong("KEY_ACCOUNT_EXTID", extId);
        b.putLong("KEY_ACCOUNT_SERVER_TIME", serverTime);
        b.putLong("KEY_ACCOUNT_CPU_TIME", cpuTime);
    }

    @Override
    public int getAppId() {
        // Returns loginType, the same value that getUinType returns.
        return loginType;
    }

    @Override
    public long getUin() {
        // Returns originalQq, not the uin field; getUid returns uin.
        return originalQq;
    }

    @Override
    public long getSsoTimestamp() {
        // Returns tinyId, the same value as getTinyId.
        return tinyId;
    }

    @Override
    public long getExpireTime() {
        // Returns the uin field, the same value as getUid.
        return uin;
    }

    @Override
    public long getUid() {
        return uin;
    }

    @Override
    public long getTinyId() {
        return tinyId;
    }

    @Override
    public byte[] getSkey() {
        return skey;
    }

    @Override
    public byte[] getA2() {
        return a2;
    }

    @Override
    public byte[] getA2Key() {
        // Returns stKey.
        return stKey;
    }

    @Override
    public byte[] getSt() {
        return st;
    }

    @Override
    public long getGameId() {
        return extId;
    }

    @Override
    public int getUinType() {
        return loginType;
    }

    @Override
    public byte[] getSessionKey() {
        // Returns st, like getSt. getTicket and getSignature below return a2 and skey, as getA2
        // and getSkey do.
        return st;
    }

    @Override
    public byte[] getTicket() {
        return a2;
    }

    @Override
    public byte[] getSignature() {
        return skey;
    }

    @Override
    public String getOpenId() {
        return openId;
    }

    @Override
    public String getNickName() {
        // Returns accessToken.
        return accessToken;
    }

    @Override
    public byte[] getCookie() {
        return bizData;
    }

    @Override
    public void loadFromBundle(Bundle bundle) {
        // Writes this object's fields into the given bundle through saveToBundle, and leaves this
        // object's own fields unchanged.
        saveToBundle(bundle);
    }
}
