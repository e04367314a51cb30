/*
 * Holds one session's tickets and ids as public fields. readFromBundle fills them from a host
 * bundle, and the uid exchange then overwrites them. The SessionInfo getters expose these same
 * fields, several under a second name, for example getSessionKey returns st and getCookie returns
 * bizData. writeToBundle copies them out under KEY_ACCOUNT_ keys.
 */
package com.tencent.account_customized.impl;

import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.account.SessionInfo;

public class AccountData implements SessionInfo {

    public byte[] a2;
    public byte[] skey;
    /**
     * Set to the same array as skey in readFromBundle. The exchange later replaces skey but not
     * this field, so the channel keeps sending the bundle's value as original_key.
     */
    public byte[] originalSkey;
    public byte[] st;
    public byte[] stKey;
    /**
     * getAppId narrows it to int. A value of zero makes the exchange use the app-wide wtlogin id.
     */
    public long wtAppId;
    public byte[] bizData;
    public long qq;
    public long uid;
    public long tinyId;


    public int getAccountType() {
        return 0;
    }

    public long getOriginalQQ() {
        return qq;
    }

    @Override
    public long getTinyId() {
        return tinyId;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public byte[] getSt() {
        return st;
    }

    @Override
    public byte[] getA2() {
        return a2;
    }

    @Override
    public byte[] getSkey() {
        return skey;
    }

    public String getAccountName() {
        return null;
    }

    public String getAccountExtra() {
        return null;
    }

    @Override
    public byte[] getCookie() {
        return bizData;
    }

    @Override
    public int getAppId() {
        return (int) wtAppId;
    }

    @Override
    public long getUin() {
        return qq;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getOpenId() {
        return null;
    }

    @Override
    public byte[] getSessionKey() {
        return st;
    }

    @Override
    public byte[] getSignature() {
        return skey;
    }

    @Override
    public byte[] getTicket() {
        return a2;
    }

    @Override
    public long getSsoTimestamp() {
        return tinyId;
    }

    @Override
    public long getExpireTime() {
        return uid;
    }

    @Override
    public byte[] getA2Key() {
        return stKey;
    }

    @Override
    public long getGameId() {
        return 0;
    }

    @Override
    public int getUinType() {
        return getAccountType();
    }

    /**
     * Like the other sessions, writes this session into the given bundle.
     */
    @Override
    public void loadFromBundle(Bundle bundle) {
        writeToBundle(bundle);
    }

    public void saveToBundle(Bundle bundle) {
        writeToBundle(bundle);
    }

    /**
     * A null byte array is skipped, so an absent ticket leaves no key. The three longs are always
     * written, zeros included. wtAppId and originalSkey are not written.
     */
    public void writeToBundle(Bundle out) {
        if (a2 != null)
            out.putByteArray("KEY_ACCOUNT_A2", a2);

        if (skey != null)
            out.putByteArray("KEY_ACCOUNT_SKEY", skey);

        if (st != null)
            out.putByteArray("KEY_ACCOUNT_ST", st);

        if (stKey != null)
            out.putByteArray("KEY_ACCOUNT_STKEY", stKey);

        if (bizData != null)
            out.putByteArray("KEY_ACCOUNT_BIZDATA", bizData);

        out.putLong("KEY_ACCOUNT_ORIGINALQQ", qq);
        out.putLong("KEY_ACCOUNT_UID", uid);
        out.putLong("KEY_ACCOUNT_TINYID", tinyId);
    }


    /**
     * Reads keys that differ from the ones writeToBundle uses. A missing long becomes 0 and a
     * missing array becomes null, and uid is read from the QQ key, the same key as qq. Returns
     * true only when qq is nonzero; CustomizedAccount ignores the result.
     */
    public boolean readFromBundle(Bundle data) {
        Logger2.error("account_log", "start parse account...");

        a2 = data.getByteArray("A2");
        skey = data.getByteArray("SKEY");
        originalSkey = skey;
        st = data.getByteArray("ST");
        stKey = data.getByteArray("STKEY");
        qq = data.getLong("QQ");
        uid = data.getLong("QQ");
        wtAppId = data.getLong("WTAPPID");


        Logger2.error("account_log", "qq " + uid);
        return qq != 0;
    }
}
