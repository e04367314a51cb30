/*
 * Keeps a copy of account session fields received as a login-result Bundle. updateFromBundle is
 * what fills the fields from a Bundle, and the SessionInfo getters then return them. Several
 * getters share one field: loginType backs getAppId, getUinType and getLoginType; uid backs getUid
 * and getExpireTime; tinyId backs getTinyId and getSsoTimestamp. hasUid, clearUid and setUid track
 * whether a login has been taken.
 */
package com.tencent.lcs.module.account;

import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.account.SessionInfo;

public class AccountData implements SessionInfo {
	
	final String logTag = "accountproxy_log";
	@Override
	public void loadFromBundle(Bundle bundle) {
	}

	/**
	 * The byte fields are filled from KEY_ACCOUNT_ST (sessionKey), KEY_ACCOUNT_A2 (ticket),
	 * KEY_ACCOUNT_STKEY (stKey) and KEY_ACCOUNT_SKEY (signature).
	 */
	byte[] sessionKey;
	byte[] ticket;
	byte[] stKey;
	byte[] signature;
	public long timestamp;
	long uid;
	long originalQq;
	long tinyId;
	long extId;
	int loginType;
	String openId;
	String accessToken;
	public byte[] bizData;
	public int userType;
	public int gender;
	public String userName;
	public String headUrl;
	public String headKey;
	public String userSign;
	public int userPrivilege;
	public int userFlag;
	public int userSource;
	public int status;

	public int getStatus() {
		return status;
	}

	/**
	 * A uid of 0 means no account; clearUid and a failed update both reset it to that.
	 */
	public boolean hasUid() {
		return uid != 0;
	}
	public void clearUid() {
		uid = 0;
	}
	/* Takes the account fields from a login result; a failed result clears the uid. */
	public boolean updateFromBundle(Bundle bundle) {
		boolean ok = false;
		if (bundle != null) {
			// A missing result key reads as -1, so it and any code other than 100 count as
			// failure; a null bundle returns false without touching any field.
			int result = bundle.getInt("KEY_LOGIN_RESULT", -1);
			ok = result == 100;
			Logger2.debug(logTag, "登录成功? " + ok);
			// The fields are written under this object's lock, so two concurrent updates do not
			// interleave their writes.
			synchronized (this) {
				if (ok) {
					// Each field is overwritten only when its key is present, and absent keys keep
					// the value from an earlier update. For example, a bundle with result 100 and
					// only KEY_ACCOUNT_UID = 42 sets uid to 42 and leaves every ticket and profile
					// field as it was.
					if (bundle.containsKey("KEY_ACCOUNT_A2")) {
						ticket = bundle.getByteArray("KEY_ACCOUNT_A2");
					}
					if (bundle.containsKey("KEY_ACCOUNT_ST")) {
						sessionKey = bundle.getByteArray("KEY_ACCOUNT_ST");
					}
					if (bundle.containsKey("KEY_ACCOUNT_STKEY")) {
						stKey = bundle.getByteArray("KEY_ACCOUNT_STKEY");
					}
					if (bundle.containsKey("KEY_ACCOUNT_SKEY")) {
						signature = bundle.getByteArray("KEY_ACCOUNT_SKEY");
					}
					if (bundle.containsKey("KEY_ACCOUNT_UID")) {
						uid = bundle.getLong("KEY_ACCOUNT_UID");
					}
					if (bundle.containsKey("KEY_ACCOUNT_ORIGINALQQ")) {
						originalQq = bundle.getLong("KEY_ACCOUNT_ORIGINALQQ");
					}
					if (bundle.containsKey("KEY_ACCOUNT_TINYID")) {
						tinyId = bundle.getLong("KEY_ACCOUNT_TINYID");
					}
					if (bundle.containsKey("KEY_ACCOUNT_EXTID")) {
						extId = bundle.getLong("KEY_ACCOUNT_EXTID");
					}
					if (bundle.containsKey("KEY_ACCOUNT_LOGINTYPE")) {
						loginType = bundle.getInt("KEY_ACCOUNT_LOGINTYPE");
					}
					if (bundle.containsKey("KEY_ACCOUNT_OPENID")) {
						openId = bundle.getString("KEY_ACCOUNT_OPENID");
					}
					if (bundle.containsKey("KEY_ACCOUNT_ACCESSTOEKN")) {
						accessToken = bundle.getString("KEY_ACCOUNT_ACCESSTOEKN");
					}
					if (bundle.containsKey("KEY_ACCOUNT_BIZDATA")) {
						bizData = bundle.getByteArray("KEY_ACCOUNT_BIZDATA");
					}
					if (bundle.containsKey("KEY_USER_NAME")) {
						userName = bundle.getString("KEY_USER_NAME");
					}
					if (bundle.containsKey("KEY_USER_HEADKEY")) {
						headKey = bundle.getString("KEY_USER_HEADKEY");
					}
					if (bundle.containsKey("KEY_USER_HEADURL")) {
						headUrl = bundle.getString("KEY_USER_HEADURL");
					}
					if (bundle.containsKey("KEY_USER_TIMESTAMP")) {
						timestamp = bundle.getLong("KEY_USER_TIMESTAMP");
					}
					if (bundle.containsKey("KEY_USER_GENDER")) {
						gender = bundle.getInt("KEY_USER_GENDER");
					}
					if (bundle.containsKey("KEY_USER_USERSIGN")) {
						userSign = bundle.getString("KEY_USER_USERSIGN");
					}
					if (bundle.containsKey("KEY_USER_USERTYPE")) {
						userType = bundle.getInt("KEY_USER_USERTYPE");
					}
					if (bundle.containsKey("KEY_USER_USERPRIVILEGE")) {
						userPrivilege = bundle.getInt("KEY_USER_USERPRIVILEGE");
					}
					if (bundle.containsKey("KEY_USER_USERFLAG")) {
						userFlag = bundle.getInt("KEY_USER_USERFLAG");
					}
					if (bundle.containsKey("KEY_USER_USERSOURCE")) {
						userSource = bundle.getInt("KEY_USER_USERSOURCE");
					}
				} else {
					// On failure only uid is reset, so hasUid returns false afterwards while the
					// ticket, key and profile getters still return the old values.
					clearUid();
				}
			}
		}
		return ok;
	}

	@Override
	public int getAppId() {
		return loginType;
	}

	@Override
	public long getUin() {
		return originalQq;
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
	public long getUid() {
		return uid;
	}

	@Override
	public long getTinyId() {
		return tinyId;
	}

	@Override
	public byte[] getSkey() {
		return signature;
	}

	@Override
	public byte[] getA2() {
		return ticket;
	}

	@Override
	public byte[] getA2Key() {
		return stKey;
	}

	@Override
	public byte[] getSt() {
		return sessionKey;
	}

	@Override
	public long getGameId() {
		return extId;
	}

	@Override
	public int getUinType() {
		return loginType;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	@Override
	public byte[] getSessionKey() {
		return sessionKey;
	}

	@Override
	public byte[] getTicket() {
		return ticket;
	}

	@Override
	public byte[] getSignature() {
		return signature;
	}

	@Override
	public String getOpenId() {
		return openId;
	}

	@Override
	public String getNickName() {
		return accessToken;
	}

	@Override
	public byte[] getCookie() {
		return bizData;
	}
}
