// Stand-in for the WNS SDK's access token (not available): a token string with the time it was
// issued and the time it expires.
package com.tencent.wns.account;

public class AccessToken {
    public final String token;
    public final long issueTime;
    public final long expireTime;

    /** @param expiresIn how long the token lasts from now, in ms */
    public AccessToken(String token, long expiresIn) {
        this.token = token;
        this.issueTime = System.currentTimeMillis();
        this.expireTime = issueTime + expiresIn;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expireTime;
    }

    /** Expired once ttl seconds have passed since it was issued. */
    public boolean isExpired(long ttl) {
        return System.currentTimeMillis() >= issueTime + ttl * 1000L;
    }

    @Override
    public String toString() {
        return "AccessToken[expireTime=" + expireTime + "]";
    }
}
