/*
 * Eagerly created singleton holding the current UserInfo; it starts as an empty UserInfo, and
 * setUserInfo swaps a null argument for a fresh one.
 */
package com.tencent.hy.kernel.account;

/** 用户管理,单例 */
public class AccountManager {

	private static AccountManager instance;

	static {
		instance = new AccountManager();
	}

	private AccountManager() {
		userInfo = new UserInfo();
	}

	public static AccountManager getInstance() {
		return instance;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = (userInfo == null) ? new UserInfo() : userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	UserInfo userInfo;
}
