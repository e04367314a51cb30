/*
 * Signs in through WeChat and keeps its tokens in StorageCenter. loginAuto reuses a stored access
 * token, or spends the stored refresh token once the access token has lapsed. loginQuick asks the
 * WeChat app for authorization, and handleCode turns the returned code into tokens. Both token
 * exchanges go through requestToken, which sends a protobuf request through CsTaskBuilder and, on
 * success, fills coreInfo, stores the tokens with timestamps and calls the callback's onCancel.
 * Every failure goes through onLoginFailed, and onCreate and setCoreInfo must run before any
 * login.
 */
package com.tencent.component.account.impl.login.platform;

import android.content.Context;

import com.tencent.component.account.impl.LoginQualityMonitor;
import com.tencent.component.account.impl.common.AccountInfo2;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.channel.CsMgr;
import com.tencent.component.account.impl.channel.CsTaskBuilder;
import com.tencent.component.account.impl.channel.ErrorCallback;
import com.tencent.component.account.impl.channel.ResponseCallback;
import com.tencent.component.account.impl.channel.TimeoutCallback;
import com.tencent.component.account.impl.login.LoginCallback;
import com.tencent.account_customized.impl.protocol.PbUserInfo;
import com.tencent.account_customized.impl.protocol.pbmsghead;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

@SuppressWarnings("all")
public class WxLogin extends PlatformLogin implements LoginPlatform {

	IWXAPI wxApi;

	/**
	 * This is 27 days in milliseconds, 2,332,800,000, which is beyond int range, hence the long
	 * literal. A refresh token that has gone unchanged this long is not used.
	 */
	final long refreshExpireMillis = 1000L * 3600 * 24 * 27;// 过期时间

	/**
	 * True from beginLogin until the flow reaches success or onLoginFailed. It is read through
	 * isInLoginWx.
	 */
	boolean inWxLogin = false;

	@Override
	public void setCoreInfo(AccountInfo2 coreInfo) {
		this.coreInfo = coreInfo;
	}

	@Override
	public void loginAuto(final LoginCallback callback) {
		beginLogin(callback);
		//检测本地是够有有用登录态
		String accessToken = StorageCenter.getString("login.wx.access.token", "");
		String openId = StorageCenter.getString("login.wx.open.id", "");
		String refreshToken = StorageCenter.getString("login.wx.refresh.token", "");
		//本地有登录态信息
		if (!accessToken.equals("") && !openId.equals("") && !refreshToken.equals("")) {
			//判断下access_token是否过期
			if (isAccessTokenExpired()) {
				//已经过期
				Logger2.info("lcs_wx_log", "token过期，需要刷新或者续期");
				startRefresh(refreshToken);
			} else {
				Logger2.info("lcs_wx_log", "token还没过期，继续使用");
				// The token is still valid, so no network call is made. coreInfo is filled from
				// storage and the callback gets onCancel, the same call requestToken makes on
				// success.
				coreInfo.openId = openId;
				coreInfo.accessToken = accessToken;
				inWxLogin = false;
				callback.onCancel();
			}
		} else {
			onLoginFailed(false, 1010, -1, "无上次登录信息", 0);
		}
	}

	@Override
	public void loginQuick(final LoginCallback callback) {
		beginLogin(callback);
		//判断是否安装微信
		if (isWxInstalled()) {
			wxApi.registerApp(AppConfig.getWeixinAppId());
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "none";
			wxApi.sendReq(req);
		} else {
			onLoginFailed(false, 1005, -1, "请先安装微信", 0);
		}
	}

	/**
	 * Must start every flow, because onLoginFailed and the response handler call the callback
	 * stored here.
	 */
	private void beginLogin(final LoginCallback callback) {
		Logger2.info("lcs_wx_log", "wx login begin...");
		inWxLogin = true;
		coreInfo.loginType = 1;
		this.callback = callback;
	}

	private boolean isWxInstalled() {
		return wxApi.isWXAppInstalled();
	}

	private boolean isAccessTokenExpired() {
		boolean ret = false;
		long lastUpdate = StorageCenter.getLong("login.wx.last.update.access.token", 0L);
		long now = System.currentTimeMillis();
		int expire = StorageCenter.getInt("login.wx.access.token.expire", 0);
		Logger2.info("lcs_wx_log", "last " + lastUpdate + " now " + now + " expired " + expire);
		// The stored lifetime is in seconds, and five minutes come off it. With 7200 s the token
		// counts as expired 6,900,000 ms after its last update. If no lifetime was ever stored
		// (0), the limit is -300,000 ms, so the token always counts as expired.
		if ((now - lastUpdate) > ((expire - 60 * 5) * 1000)) {
			//有5分钟buff
			ret = true;
		}
		return ret;
	}

	private void startRefresh(String refreshToken) {
		long lastUpdateRefreshToken = StorageCenter.getLong("login.wx.last.refresh.token.update", 0L);
		long now = System.currentTimeMillis();
		// The timestamp moves only when the server returns a different refresh token, so this
		// measures the time since the token last changed. A missing timestamp (0) always exceeds
		// the limit.
		if ((now - lastUpdateRefreshToken) >= refreshExpireMillis) {// 超过27天了
			Logger2.info("lcs_wx_log", "token过期，请重新用微信授权登录");
			onLoginFailed(false, 1009, -1, "登录失败(1, -2)，请重新登录", 0);
		} else {
			Logger2.info("lcs_wx_log", "refresh token还没过期");
			requestToken(true, null, refreshToken);
		}
	}

	/**
	 * Resets the LoginQualityMonitor timer, then takes the code-exchange path of requestToken.
	 */
	public void handleCode(String code) {
		ServiceLocator.get(LoginQualityMonitor.class).resetTime();
		requestToken(false, code, null);
	}

	public void cancel() {
		onLoginFailed(false, 1021, -1, "已取消登录", 0);
	}

	private void requestToken(final boolean refresh, String code, String refreshToken) {
		// A code exchange without a code is handled like a cancel, with error type 1021.
		if (!refresh && code == null) {
			cancel();
			return;
		}

		// Refresh and code exchange share one request message. They differ only in the command
		// name and in whether refresh_token or code is set.
		String cmdName = refresh ? "ilive.uid.account32.auth.WechatRefreshToken" : "ilive.uid.account32.auth.WechatGetToken";

		PbUserInfo.WeChatLoginReq req = new PbUserInfo.WeChatLoginReq();

		pbmsghead.PbReqMsgHead head = new pbmsghead.PbReqMsgHead();
		head.uint32_platform_type.set(1);
		head.uint32_version.set(1);
		head.uint32_ext_mask.set(1);
		head.device_id.set(DeviceInfo.getDeviceId());

		req.head.set(head);

		if (refresh) {
			req.refresh_token.set(refreshToken);
		} else {
			req.code.set(code);
		}

		req.wx_appid.set(AppConfig.getWeixinAppId());
		req.appid.set(AppConfig.getWnsAppId());

		new CsTaskBuilder().setCmdName(cmdName)
				.setResponseCallback(new ResponseCallback() {
					@Override
					public void onResponse(byte[] rsp) {
						PbUserInfo.WeChatLoginRsp response = new PbUserInfo.WeChatLoginRsp();
						try {
							response.mergeFrom(rsp);
							int code = response.errcode.get();
							if (code == 0) {
								coreInfo.openId = response.openid.get();
								coreInfo.accessToken = response.access_token.get();
							} else {
								// failSource is 2 for a refresh and 1 for a code exchange.
								// onLoginFailed adds 200000, giving 200002 or 200001 for the
								// monitor.
								onLoginFailed(true, 1006, code, null, refresh ? 2 : 1);
								return;
							}

							// Read before it is overwritten, so the 27-day refresh window restarts
							// only when the server issues a new refresh token.
							String oldRefreshToken = StorageCenter.getString("login.wx.refresh.token", "");
							String refreshToken = response.refresh_token.get();

							if (!oldRefreshToken.equals(refreshToken)) {
								//先判断一下refreshtoken是否变化了
								StorageCenter.putLong("login.wx.last.refresh.token.update", System.currentTimeMillis());
							}

							StorageCenter.putLong("login.wx.last.update.access.token", System.currentTimeMillis());
							// expires_in is in seconds, and 7200 is used when the response leaves
							// it out.
							StorageCenter.putInt("login.wx.access.token.expire", response.expires_in.has() ? response.expires_in.get() : 7200);//单位second
							StorageCenter.putString("login.wx.open.id", coreInfo.openId);
							StorageCenter.putString("login.wx.access.token", coreInfo.accessToken);
							StorageCenter.putString("login.wx.refresh.token", refreshToken);
							inWxLogin = false;
							ServiceLocator.get(LoginQualityMonitor.class).commitTime("time2");
							callback.onCancel();
						} catch (InvalidProtocolBufferMicroException e) {
							Logger2.error("lcs_wx_log", e.getMessage());
						}
					}
				})
				.setErrorCallback(new ErrorCallback() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						// Whether the network was available is derived from the channel error code
						// and passed on to the monitor.
						onLoginFailed(CsMgr.isNetworkAvaiable(errorCode), 1006, errorCode, errorMsg, refresh ? 2 : 1);
					}
				})
				.setTimeoutCallback(new TimeoutCallback() {
					@Override
					public void onTimeout() {
						onLoginFailed(false, 1007, -1, "超时", refresh ? 2 : 1);
					}
				}).sendMessage(req);
	}

	@Override
	public void onCreate(Context context) {
		this.context = context;
		wxApi = WXAPIFactory.createWXAPI(context, AppConfig.getWeixinAppId(), true);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void logout() {
		Logger2.info("lcs_wx_log", "WX退出登录");
		//清理access token和refresh token就可以了
		StorageCenter.putLong("login.wx.last.update.access.token", 0L);
		StorageCenter.putInt("login.wx.access.token.expire", 0);
		StorageCenter.putString("login.wx.open.id", "");
		StorageCenter.putString("login.wx.access.token", "");
		StorageCenter.putString("login.wx.refresh.token", "");
	}

	/**
	 * The single exit for failures. It tags the monitor report with 200000 plus failSource, clears
	 * inWxLogin and calls onResult on the callback saved by beginLogin.
	 */
	void onLoginFailed(boolean networkAvailable, int errorType, int errorCode, String msg, int failSource) {
		ServiceLocator.get(LoginQualityMonitor.class).handleFail(networkAvailable, 200000 + failSource, errorType, errorCode);
		inWxLogin = false;
		callback.onResult(errorType, errorCode, msg);
	}

	/**
	 * True only between beginLogin and the end of that flow.
	 */
	public boolean isInLoginWx() {
		return inWxLogin;
	}
}
