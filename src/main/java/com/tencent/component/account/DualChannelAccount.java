/*
 * Runs the two-stage login of the account: startPlatform picks and registers a platform login, the
 * platform fills openId and token into the shared AccountInfo2, and platformCallback routes its
 * success to wnsAuth, which trades them for uin and tickets before wnsLogin logs that uin into the
 * channel and starts the heartbeat. Every failure funnels through fail, which sets FAIL before
 * telling the caller. The login type is written to a pending storage key at the start and copied
 * to the real key only after full success, so authenticate replays only a login that completed.
 * Logout and kickout both clear the stored type and the session fields.
 */
package com.tencent.component.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.component.account.impl.channel.ChannelAdapter;
import com.tencent.component.account.impl.channel.CsMgr;
import com.tencent.component.account.impl.common.AccountInfo2;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.listener.KickoutListener;
import com.tencent.component.account.impl.login.LoginFactory;
import com.tencent.component.account.impl.login.platform.PlatformLogin;
import com.tencent.component.account.impl.login.platform.WxLogin;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.interfaces.account.Account;
import com.tencent.component.interfaces.account.SessionInfo;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallbacks;

/**
 * Account of the core service with two legs: a sign-in platform (QQ connect, WeChat, ...) gives
 * openId and access token, then the WNS channel exchanges them for the uid and tickets (auth) and
 * logs the uid in (account login). Requests then go through ChannelAdapter (CsMgr). The platform of
 * the last good login is kept, so authenticate can log in again without UI.
 */
public class DualChannelAccount implements Account, KickoutListener {
    final String logTag = "dualaccount_log";
    /**
     * The storage key holds the enum ordinal of the last fully successful login type, -1 meaning
     * none; the same key with ".pending" appended holds the type of the login in progress.
     */
    final String loginTypeKey = "dual_account_login_type";

    Context context;
    /**
     * One shared session object: CsMgr, every platform login and the WNS callbacks read and write
     * it, and getSessionInfo hands it out.
     */
    AccountInfo2 info = new AccountInfo2();
    /**
     * Volatile because it is written from WNS and platform callbacks and read through
     * getLoginState; it starts as FAIL, is BUSY while a login runs and becomes OK only after
     * wnsLogin succeeds.
     */
    volatile LoginState loginState = LoginState.FAIL;
    ChannelAdapter channel;
    KickoffListener kickoffListener;
    ActionCallback actionCallback;
    PlatformLogin platform;

    public DualChannelAccount(Context context, boolean testEnv) {
        this.context = context;
        // ServiceLocator must be initialised before CsMgr can be fetched from it; CsMgr is then
        // bound to this account and the shared info before the channel adapter is built.
        ServiceLocator.init(context);
        ServiceLocator.get(CsMgr.class).init(this, info, testEnv);
        channel = new ChannelAdapter(this);
    }

    @Override
    public void authenticate(LoginCallback callback, byte[] bizData, byte[] bizData2) {
        int type = StorageCenter.getInt(loginTypeKey, -1);
        // The stored value is an ordinal, so anything outside the current LoginType range,
        // including the default -1, counts as no previous login and fails with 1010.
        if (type < 0 || type >= LoginType.values().length) {
            Logger2.info(logTag, "no last login, auto login fails");
            callback.onFail(1010, "无上次登录信息");
            return;
        }
        PlatformLogin p = startPlatform(LoginType.values()[type], callback);
        if (p != null) {
            p.loginAuto(platformCallback(callback));
        }
    }

    @Override
    public void login(LoginType type, LoginCallback callback) {
        PlatformLogin p = startPlatform(type, callback);
        if (p != null) {
            p.loginQuick(platformCallback(callback));
        }
    }

    @Override
    public void loginWithData(LoginType type, Object data, LoginCallback callback) {
        PlatformLogin p = startPlatform(type, callback);
        if (p == null) {
            return;
        }
        if (p instanceof WxLogin && data instanceof Intent) {
            // The WeChat auth code; the login itself waits for the platform callback.
            p.loginQuick(platformCallback(callback));
            ((WxLogin) p).handleCode(((Intent) data).getStringExtra("code"));
        } else {
            // Every other platform, or WeChat with data that is not an Intent, treats data as a
            // ticket.
            p.loginWithTicket(data, platformCallback(callback));
        }
    }

    @Override
    public void loginWithPassword(LoginType type, String account, String password, LoginCallback callback) {
        PlatformLogin p = startPlatform(type, callback);
        if (p != null) {
            p.loginPswd(account, password, platformCallback(callback));
        }
    }

    PlatformLogin startPlatform(LoginType type, LoginCallback callback) {
        // A null type or one the factory cannot map fails at once with 1015 and leaves loginState
        // unchanged.
        PlatformLogin p = type == null ? null : LoginFactory.getPlatform(type);
        if (p == null) {
            callback.onFail(1015, "无效的登录类型");
            return null;
        }
        // Marks BUSY and hands the shared info to the platform, so the openId and token it obtains
        // land where wnsAuth reads them; the type is stored only as pending until wnsLogin
        // succeeds.
        loginState = LoginState.BUSY;
        p.setCoreInfo(info);
        platform = p;
        StorageCenter.putInt(loginTypeKey + ".pending", type.ordinal());
        return p;
    }

    /**
     * Platforms report success through onCancel (openId and token are then in info) and failure
     * through onResult.
     */
    com.tencent.component.account.impl.login.LoginCallback platformCallback(final LoginCallback callback) {
        return new com.tencent.component.account.impl.login.LoginCallback() {
            @Override
            public void onResult(int loginType, int errorCode, String errMsg) {
                // A zero errorCode falls back to loginType as the failure code, e.g. onResult(2,
                // 0, msg) reports code 2.
                fail(callback, errorCode != 0 ? errorCode : loginType, errMsg);
            }

            @Override
            public void onCancel() {
                wnsAuth(callback);
            }
        };
    }

    void wnsAuth(final LoginCallback callback) {
        Logger2.info(logTag, "platform ok, wns auth, type " + info.loginType);
        // The QQ connect token (the app's login type 6) goes to WNS as login type 3, which
        // AuthManager.dispatchAuth hands to PhoneAuthHelper's token login
        ServiceLocator.get(CsMgr.class).loginAuth(info.openId, info.accessToken, info.loginType == 6 ? 3 : info.loginType,
                new IpcCallbacks.TicketCallback() {
                    @Override
                    public void handleTicket(BundleBean.AuthArgs args, BundleBean.LoginResult result) {
                        if (result.getResultCode() != 0) {
                            fail(callback, result.getResultCode(), "WNS 授权失败");
                            return;
                        }
                        Bundle data = result.getBundle();
                        // The Bundle arrives over IPC, so it needs a class loader that knows
                        // AccountInfo and A2Ticket before getParcelable can rebuild them.
                        data.setClassLoader(AccountInfo.class.getClassLoader());
                        AccountInfo account = data.getParcelable("accountInfo");
                        A2Ticket ticket = data.getParcelable("ticket");
                        if (account == null || ticket == null) {
                            fail(callback, 1006, "WNS 授权无票据");
                            return;
                        }
                        // uin and originalQq both take the account's uin, and serverTime is
                        // stamped from the local clock when the tickets arrive.
                        info.uin = account.getUin();
                        info.originalQq = account.getUin();
                        info.tinyId = account.getTinyId();
                        info.a2 = ticket.a2;
                        info.skey = ticket.skey;
                        info.st = ticket.st;
                        info.stKey = ticket.stKey;
                        info.serverTime = System.currentTimeMillis();
                        // The business login data (profile) answered with the tickets.
                        info.bizData = data.getByteArray("bizBuffer");
                        // The account login runs only after the tickets are stored, since wnsLogin
                        // reads info.uin.
                        wnsLogin(callback);
                    }
                });
    }

    void wnsLogin(final LoginCallback callback) {
        ServiceLocator.get(CsMgr.class).login(String.valueOf(info.uin), 20000, new IpcCallbacks.AccountCallback() {
            @Override
            public void handleAccount(BundleBean.AccountSettings settings, BundleBean.AccountResult result) {
                int code = result.getBundle().getInt("resultCode");
                if (code != 0) {
                    fail(callback, code, "WNS 登录失败");
                    return;
                }
                loginState = LoginState.OK;
                // Promotes the pending type; if no pending value is stored this writes -1, so the
                // next authenticate fails with 1010.
                StorageCenter.putInt(loginTypeKey, StorageCenter.getInt(loginTypeKey + ".pending", -1));
                // The heartbeat starts only after a full login and is stopped again by logout.
                ServiceLocator.get(CsMgr.class).startHearbeat();
                Logger2.info(logTag, "login ok, uid " + info.uin);
                callback.onSucceed(info.bizData);
            }
        });
    }

    /**
     * Every failure in the login chain ends here, so the state is already FAIL when the caller's
     * onFail runs.
     */
    void fail(LoginCallback callback, int code, String msg) {
        Logger2.error(logTag, "login fail " + code + " " + msg);
        loginState = LoginState.FAIL;
        callback.onFail(code, msg);
    }

    @Override
    public void logout() {
        Logger2.info(logTag, "logout uid " + info.uin);
        CsMgr csMgr = ServiceLocator.get(CsMgr.class);
        // The heartbeat stops first, whether or not a login had completed.
        csMgr.stopHearbeat();
        // Only an OK login is logged out on the WNS side; actionCallback then fires from the WNS
        // result, otherwise at once below.
        if (loginState == LoginState.OK) {
            csMgr.logout(new IpcCallbacks.ResultCodeCallback() {
                @Override
                public void handleResult(BundleBean.LoginAccount account, BundleBean.ResultCodeArgs result) {
                    if (actionCallback != null) {
                        actionCallback.onAction();
                    }
                }
            });
        } else if (actionCallback != null) {
            // Nothing logged in on the WNS side, so the logout is already done.
            actionCallback.onAction();
        }
        if (platform != null) {
            platform.logout();
        }
        // Clearing the stored type means authenticate will not log in again by itself after a
        // logout.
        StorageCenter.putInt(loginTypeKey, -1);
        clearInfo();
        // The state is FAIL on return even if the WNS logout result has not arrived yet.
        loginState = LoginState.FAIL;
    }

    /**
     * Resets tickets and platform ids to null, numeric ids to 0 and loginType to -1 on the same
     * info instance, so anyone holding the getSessionInfo result sees the cleared values.
     */
    void clearInfo() {
        info.a2 = null;
        info.skey = null;
        info.st = null;
        info.stKey = null;
        info.openId = null;
        info.accessToken = null;
        info.uin = 0;
        info.originalQq = 0;
        info.tinyId = 0;
        info.loginType = -1;
    }

    /**
     * With waitForLogout false the caller asks for the logout itself (another terminal took the
     * account): the account logs out now and the callback hears when it is done. With true the
     * callback waits for a logout() that the caller makes.
     */
    @Override
    public void setActionCallback(ActionCallback callback, boolean waitForLogout) {
        actionCallback = callback;
        if (!waitForLogout) {
            logout();
        }
    }

    @Override
    public void setKickoffListener(KickoffListener listener) {
        kickoffListener = listener;
    }

    @Override
    public LoginState getLoginState() {
        return loginState;
    }

    @Override
    public ChannelService getChannelService() {
        return channel;
    }

    @Override
    public SessionInfo getSessionInfo() {
        return info;
    }

    /**
     * The WNS channel says this account was logged in elsewhere (or the server forced it out).
     */
    @Override
    public void onKickout(int reason, String reasonMsg) {
        Logger2.error(logTag, "kicked out " + reason + " " + reasonMsg);
        // Unlike logout, nothing is sent to WNS and the platform is not logged out; state, stored
        // type and session fields are cleared before the listener is called, so it already sees
        // FAIL.
        loginState = LoginState.FAIL;
        StorageCenter.putInt(loginTypeKey, -1);
        clearInfo();
        if (kickoffListener != null) {
            kickoffListener.onKickoff(reason, reasonMsg);
        }
    }
}
