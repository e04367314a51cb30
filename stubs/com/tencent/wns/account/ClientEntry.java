// Stand-in for the WNS SDK's signed-in client entry (not available): one account the service has
// authenticated, with its uin, login type, tokens and profile. toString() gives the '|'-separated
// form parse() reads back (each field Base64, so names may hold '|' or ';').
package com.tencent.wns.account;

import android.util.Base64;

import com.tencent.wns.data.UserId;
import com.tencent.wns.data.UserInfoObj;

public class ClientEntry {
    protected String accountName;
    protected long uin;
    protected UserId userId;
    /** The id the server gave the account at its login. */
    protected long tinyId;
    protected int loginType;
    public int flags;
    /** The token the login gave. */
    public AccessToken token;
    /** The token renewed later for the account's requests. */
    protected AccessToken secondaryToken;
    public UserInfoObj userInfo;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public UserId getUserId() {
        return userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
        if (userId != null) {
            this.uin = userId.uin;
        }
    }

    public long getTinyId() {
        return tinyId;
    }

    public void setTinyId(long tinyId) {
        this.tinyId = tinyId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public AccessToken getPrimaryToken() {
        return token;
    }

    public AccessToken getSecondaryToken() {
        return secondaryToken;
    }

    public void setToken(AccessToken token) {
        this.secondaryToken = token;
    }

    /** The entry's own key: login type and account name. */
    public String getKey() {
        return loginType + ":" + accountName;
    }

    /** For logs. */
    public String getIdentity() {
        return accountName + "(" + uin + ", type " + loginType + ")";
    }

    static String enc(String s) {
        return s == null ? "-" : Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    static String dec(String s) {
        return "-".equals(s) ? null : new String(Base64.decode(s, Base64.NO_WRAP));
    }

    @Override
    public String toString() {
        return enc(accountName) + "|" + uin + "|" + enc(userId == null ? null : userId.uid) + "|" + loginType + "|"
                + flags + "|" + enc(token == null ? null : token.token) + "|" + (token == null ? 0 : token.expireTime)
                + "|" + enc(secondaryToken == null ? null : secondaryToken.token) + "|"
                + (secondaryToken == null ? 0 : secondaryToken.expireTime);
    }

    /** Reads the fields toString() writes; null when they are too few or do not parse. */
    public static ClientEntry parse(String[] fields) {
        if (fields == null || fields.length < 9) {
            return null;
        }
        try {
            ClientEntry e = new ClientEntry();
            long now = System.currentTimeMillis();
            e.accountName = dec(fields[0]);
            e.uin = Long.parseLong(fields[1]);
            String uid = dec(fields[2]);
            e.userId = uid == null ? null : new UserId(uid, e.uin);
            e.loginType = Integer.parseInt(fields[3]);
            e.flags = Integer.parseInt(fields[4]);
            String token = dec(fields[5]);
            e.token = token == null ? null : new AccessToken(token, Long.parseLong(fields[6]) - now);
            String secondary = dec(fields[7]);
            e.secondaryToken = secondary == null ? null : new AccessToken(secondary, Long.parseLong(fields[8]) - now);
            return e.accountName == null ? null : e;
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
