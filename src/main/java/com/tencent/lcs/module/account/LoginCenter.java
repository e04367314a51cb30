/*
 * Handles login requests (handler id 1) for the runtime. process stores the request and moves the
 * work to the "lcslogin" background thread. There, doLogin saves the biz data and short-circuits
 * auto login, and startLogin maps the platform and mode onto an Account call with this object as
 * callback. onSucceed and onFail push the account snapshot through AccountCenter and then reply to
 * the stored request. That request field is shared state: replies go to whatever request it holds
 * when the callback fires, and tryToRestore sets it to null so a restore sends no reply.
 */
package com.tencent.lcs.module.account;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;
import com.tencent.lcs.ipc.BizBundle;
import com.tencent.lcs.service.reqrsp.RequestHandler;
import com.tencent.lcs.service.reqrsp.ToService;

public class LoginCenter implements LcsRuntimeComponent, RequestHandler, Account.LoginCallback {
	
	final String logTag = "lcslogin_log";
	final String threadName = "lcslogin";
	@Override
	public int what() {
		return 1;
	}
	
	void postToLoginThread(Runnable task){
		BackgroundTaskRunner.post(task, "lcslogin");
	}
	
	
	ToService request;
	@Override
	public void process(ToService request) {
		
		Logger2.debug(logTag, "process login request, seq " + request.arg1);
		// doLogin reads this field when the task runs rather than receiving the request, so the
		// field must be set before posting.
		this.request = request;
		
		postToLoginThread(new Runnable() {
			@Override
			public void run() {
				doLogin();
			}
		});
	}

	public void tryToRestore(){
		this.request = null;
		Logger2.debug(logTag, "try to restore login");
		// Mode 1 with platform -1: the type maps to null, which mode 1 allows, so the data saved
		// by the last doLogin goes to authenticate.
		startLogin(-1, 1, StorageCenter.getBytes("login_biz"),StorageCenter.getBytes("login_biz_v2"));
	}
	void doLogin() {
		final int loginType = request.payload.getInt("KEY_LOGIN_PLATFORM", -1);
		final int loginMode  = request.payload.getInt("KEY_LOGIN_MODE", -1);
		byte[] loginData = request.payload.getByteArray("KEY_LOGIN_BIZDATA");
		byte[] loginData2 = request.payload.getByteArray("KEY_LOGIN_BIZDATA_V2");
		// Storing before the auto-login check means even a request answered at once updates what
		// tryToRestore will replay.
		StorageCenter.putBytes("login_biz",loginData);
		StorageCenter.putBytes("login_biz_v2", loginData2);
		
		Logger2.info(logTag, "login req, platform: " + loginType + ", mode: " + loginMode);

		// auto login: answer at once if already logged in, or wait if a login is running
		if (loginMode == 1) {
			Account.LoginState state = LcsRuntime.getInstance().getComponent(AccountCenter.class).getAccount().getLoginState();
			if (state==Account.LoginState.OK) {
                Logger2.verbose(logTag,"login ok, and tell client NOW!");
				notifyClientLoginOk();
				return;
			}
			if (state==Account.LoginState.BUSY) {
				// Returning leaves the request stored, so the running login's onSucceed or onFail
				// replies to this client.
				Logger2.verbose(logTag,"already in auto login, wait...");
				return;
			}
		}

        Logger2.verbose(logTag,"dologin");
		startLogin(loginType, loginMode, loginData, loginData2);
	}
	
	void startLogin(int loginType, int loginMode,byte[] loginData,byte[] loginData2){
		Logger2.debug(logTag, "login begin...");

		
		final Account.LoginType type = 
			loginType == 0 ? Account.LoginType.QQ : 
			loginType == 2 ? Account.LoginType.QZone : 
			loginType == 4 ? Account.LoginType.CUSTOM : 
			loginType == 1 ? Account.LoginType.WX : 
			loginType == 5 ? Account.LoginType.GUEST :
			loginType == 6 ? Account.LoginType.CONN :
			null;
		// A null type passes only in mode 1. For example, platform 3 with mode 2 maps to null and
		// replies 1015, while platform 2 with mode 2 calls login with QZone.
		if (loginMode==1 || type!=null) {
			switch (loginMode) {
			case 1:
				LcsRuntime.getInstance().getComponent(AccountCenter.class).getAccount().authenticate(this,loginData,loginData2);
				break;
			case 3:
				LcsRuntime.getInstance().getComponent(AccountCenter.class).getAccount()
				.loginWithPassword(type, request.payload.getString("KEY_LOGIN_USER_NAME", ""), request.payload.getString("KEY_LOGIN_PASSWORD", ""),this);
				break;
			case 2:
				LcsRuntime.getInstance().getComponent(AccountCenter.class).getAccount()
				.login(type,this);
				break;
			case 4:
				LcsRuntime.getInstance().getComponent(AccountCenter.class).getAccount()
				.loginWithData(type, request.payload.getParcelable("KEY_LOGIN_TICKET_DATA"),this);
				break;
			default:
				// An unknown mode goes through onFail, so unlike the 1015 path it also pushes the
				// account snapshot before replying with 1016.
				onFail(1016, "无效的登录模式");
				break;
			}
		} else {
			notifyClientLoginFail(1015, "无效的登录类型");
		}
	}

	void notifyClientLoginOk() {
		if (request != null) {
			Logger2.error(logTag, "get client req, tell him login OK");
			Bundle bundle = BizBundle.createBundle(100, 0, null, null);
			bundle.putInt("KEY_LOGIN_RESULT", 100);
			// The account's session info writes its fields into the reply on top of result 100.
			LcsRuntime.getInstance().getComponent(AccountCenter.class).getInfo().loadFromBundle(bundle);
			LcsRuntime.getInstance().sendToService(request, bundle);
		}else{
			Logger2.error(logTag, "no client req");
		}
	}

	void notifyClientLoginFail(int errorcode,String message) {
		if (request != null) {
			Logger2.error(logTag, "get client req, tell him login FAIL");
			Bundle bundle = BizBundle.createBundle(200, errorcode, message, null);
			bundle.putInt("KEY_LOGIN_RESULT", 200);
			// This uses the account given to setAccount, not AccountCenter's, so setAccount must
			// run before any failure reply.
			bundle.putByteArray("KEY_ACCOUNT_BIZDATA", account.getSessionInfo().getCookie());
			LcsRuntime.getInstance().sendToService(request, bundle);
		}else{
			Logger2.error(logTag, "no client req");
		}
	}
	
	@Override
	public void onSucceed(byte[] data) {
		Logger2.info(logTag, "good, login succeed!");

		LcsRuntime.getInstance().getComponent(AccountCenter.class).pushAccount2Client(null);
		
		notifyClientLoginOk();
	}

	@Override
	public void onFail(int errorCode, String errorMsg) {
		Logger2.error(logTag, "login fail " + errorCode + ", " + errorMsg);
		
		LcsRuntime.getInstance().getComponent(AccountCenter.class).pushAccount2Client(null);
		
		notifyClientLoginFail(errorCode, errorMsg);

	}

	Account account;
	@Override
	public void setAccount(Account account) {
		this.account = account;
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onDestroy() {
	}
}
