/*
 * Picks and holds the process's Account implementation and turns its login state into Bundles for
 * other processes. init must run before any other method that touches the account, since account
 * stays null until then; onCreate only keeps the Context. createAccountBundle builds the snapshot,
 * and pushAccount2Client sends it as message 6 to a target process.
 */
package com.tencent.lcs.module.account;

import android.content.Context;
import android.os.Bundle;

import com.tencent.account_customized.CustomizedAccount;
import com.tencent.component.account.DualChannelAccount;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.interfaces.account.Account;
import com.tencent.component.interfaces.account.SessionInfo;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.AppConfig;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.module.event.IPCEventCenter;

public class AccountCenter implements LoginPlatform {
	public AccountCenter() {
	}

	Context context;
	@Override
	public void onCreate(Context context) {
		this.context = context;
	}
	
	final String logTag = "lcsaccount_log";
	Account account;
	@Override
	public void onDestroy() {
		account.logout();
		
	}

	public void init(Context context, boolean needIpCache) {
		// An app id of 1000 selects CustomizedAccount; every other id gets a DualChannelAccount,
		// which also receives the needIpCache flag and a channel event listener.
		if (AppConfig.getAppId()==1000) {
			account = new CustomizedAccount(context);
			Logger2.error(logTag, "using single channel");
		}else{
			account = new DualChannelAccount(context, needIpCache);
			Logger2.error(logTag, "using double channel");
			
			// forward channel events to the other processes
			account.getChannelService().setOnChannelEvent(new ChannelService.ChannelEventListener() {
				@Override
				public void onChannelEvent(Bundle data) {
					LcsRuntime.getInstance()
					.getComponent(IPCEventCenter.class)
					.post("com.tencent.now:lcs", "channelevent", data);
				}
			});
		}
	}

	public void pushAccount2Client(String targetProcess) {
		LcsRuntime.getInstance().sendMessage(targetProcess,
				6, createAccountBundle());
	}

	public Account getAccount() {
		return account;
	}

	public SessionInfo getInfo() {
		return account.getSessionInfo();
	}

	public Bundle createAccountBundle() {
		// Only LoginState.OK counts as success; BUSY or any other state gives result 200 and a
		// bundle with no session fields.
		boolean loginOk = account.getLoginState() == Account.LoginState.OK;
		Logger2.verbose(logTag, "login ok? " + loginOk);
		Bundle bundle = new Bundle();
		// These result codes match AccountData.updateFromBundle, which treats only 100 as success.
		bundle.putInt("KEY_LOGIN_RESULT",
				loginOk ? 100 : 200);
		if (loginOk) {
			account.getSessionInfo().loadFromBundle(bundle);
		}
		return bundle;
	}
}
