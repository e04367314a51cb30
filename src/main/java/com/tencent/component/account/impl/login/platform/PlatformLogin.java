/*
 * Base for platform-specific login. It holds the context, the shared account info and the callback
 * that subclasses work with, and gives empty login and logout methods for subclasses to override.
 */
package com.tencent.component.account.impl.login.platform;

import android.content.Context;

import com.tencent.component.account.impl.common.AccountInfo2;
import com.tencent.component.account.impl.login.LoginCallback;

@SuppressWarnings("all")
public abstract class PlatformLogin {

	final String logTag = "acclogin_log";

	Context context;
	AccountInfo2 coreInfo;
	LoginCallback callback;


	/**
	 * The shared account object that a login fills in, such as openId and accessToken in WxLogin.
	 * It must be set before a login starts.
	 */
	public void setCoreInfo(AccountInfo2 coreInfo) {
		this.coreInfo = coreInfo;
	}

	public void loginAuto(final LoginCallback callback) {

	}

	public void loginQuick(final LoginCallback callback) {

	}

	public void loginPswd(String account, String password, final LoginCallback callback) {

	}

	public void loginWithTicket(Object object, final LoginCallback callback) {

	}

	public void logout() {

	}
}
