package com.tencent.lcs.module.account;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;
import com.tencent.lcs.ipc.BizBundle;
import com.tencent.lcs.service.reqrsp.RequestHandler;
import com.tencent.lcs.service.reqrsp.ToService;

/**
 * Handles request type 2.
 */
public class LogoutCenter implements LcsRuntimeComponent, RequestHandler {
	@Override
	public int what() {
		return 2;
	}

	@Override
	public void process(ToService request) {
		Bundle payload = request.payload;
		boolean cleanInfo = payload.getBoolean("KEY_LOGOUT_CLEAN_INFO", true);

		logout(cleanInfo, request);
	}

	Account account;
	@Override
	public void setAccount(Account account) {
		this.account = account;
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onCreate(Context context) {
		
	}

	/* 处理登出请求. */
	void logout(final boolean cleanInfo, final ToService request) {
		// Registers an empty action callback, logs the account out and tells the app processes,
		// then replies with codes 0 at once. The reply does not wait for the account to act.
		account.setActionCallback(new Account.ActionCallback() {
			@Override
			public void onAction() {
			}
		}, true);
		account.logout();
		LcsRuntime.getInstance().getComponent(AccountCenter.class).pushAccount2Client(null);

		Bundle bundle = BizBundle.createBundle(0, 0, null, null);
		LcsRuntime.getInstance().sendToService(request, bundle);
	}
}
