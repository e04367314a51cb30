/*
 * Logs in from an account bundle supplied by a host process and then keeps a channel running for
 * that session. The bundle fills AccountData, a uid exchange and a business login then run over
 * CustomizedChannel, and success starts the channel. All traffic to the host goes through a bound
 * remote service: requests leave through onPush, and replies come back through channelCallback,
 * which routes them to the channel or, for type 3, into a new account bundle. Requests made while
 * the service is unbound are queued and sent once it connects. loginState moves FAIL to BUSY to
 * OK, or back to FAIL, and decides whether a new exchange may start.
 */
package com.tencent.account_customized;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.account_customized.impl.AccountData;
import com.tencent.account_customized.impl.CustomizedChannel;
import com.tencent.account_customized.impl.PushListener;
import com.tencent.account_customized.impl.protocol.LoginProto;
import com.tencent.account_customized.impl.protocol.UniteAccount;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.account.Account;
import com.tencent.component.interfaces.account.SessionInfo;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.component.utils.HexUtils;
import com.tencent.intervideo.nowproxy.proxyinner.channel.FromService;
import com.tencent.intervideo.nowproxy.proxyinner.channel.IChannelClient;
import com.tencent.intervideo.nowproxy.proxyinner.channel.IChannelServer;
import com.tencent.intervideo.nowproxy.proxyinner.channel.ToService;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the channel's PushListener, so each request CustomizedChannel builds is handed to
 * onPush here. It is also the owner of the background tasks it posts, which lets logout cancel
 * them.
 */
public class CustomizedAccount implements PushListener, BackgroundTaskRunner.TaskOwner, Account {
    final String logTag = "customaccount_log";
    Context context;

    /**
     * Set to FAIL by the constructor. Only exchangeUid sets BUSY, only onLoginOk sets OK, and
     * onLoginFail or logout set it back to FAIL.
     */
    Account.LoginState loginState;
    /**
     * Every login entry point replaces it. onLoginOk and onLoginFail report to whichever callback
     * was set last and skip reporting when it is null.
     */
    Account.LoginCallback loginCallback;

    /**
     * Shared with the channel, which reads tickets and ids from this same object when it builds
     * each forwarded request. Fields written by the uid exchange therefore affect every later
     * send.
     */
    AccountData accountData = new AccountData();
    CustomizedChannel channel;

    /**
     * Holds requests that arrived while channelService was null. Each one keeps its message type
     * in channelId so the drain task can resend it with the same type.
     */
    ConcurrentLinkedQueue<ToService> pendingRequests = new ConcurrentLinkedQueue<>();

    // child service
    IChannelServer channelService;
    /**
     * Stops a second bind while one is in flight. It is cleared on connect, on disconnect and when
     * the bind fails.
     */
    AtomicBoolean connecting = new AtomicBoolean(false);


    /**
     * Sent through the string-command send in non-digit mode, so the reply buffer comes back as
     * raw bytes.
     */
    final String exchangeUidCommand = "ilive.uid.account32.auth.ExchangeUidInfo";

    /**
     * Binding starts at construction, so requests sent before the connection arrives are queued by
     * onPush.
     */
    public CustomizedAccount(Context context) {
        this.context = context;
        channel = new CustomizedChannel(context, accountData, this);
        loginState = Account.LoginState.FAIL;
        bindChannelService();

    }

    /**
     * Like login and authenticate, this only records the callback. A login completes only when an
     * account bundle arrives through loginWithData or a type-3 service message.
     */
    @Override
    public void loginWithPassword(LoginType loginType, String password, String mD5Data, LoginCallback loginCallback) {
        setLoginCallback(loginCallback);
        // nothing to do
    }

    @Override
    public void login(LoginType loginType, LoginCallback loginCallback) {
        setLoginCallback(loginCallback);
        // nothing to do
    }

    @Override
    public void authenticate(LoginCallback loginCallback, byte[] bytes, byte[] bytes1) {
        setLoginCallback(loginCallback);
        // nothing to do
    }

    /**
     * In FAIL the argument must be an Intent, or the cast throws, and its extras start a new
     * exchange. In OK the cookie is reported at once. In BUSY nothing is sent, and the newly set
     * callback hears the result of the exchange already running.
     */
    @Override
    public void loginWithData(LoginType loginType, Object o, LoginCallback loginCallback) {
        setLoginCallback(loginCallback);

        // 如果从登陆态ok，那么不需要另外exchangeuid
        if (loginState == LoginState.FAIL){
            Intent data = (Intent) o;
            if (data !=  null){
                handleAccountBundle(data.getExtras());
            }
        }else if (loginState == LoginState.OK){
            loginCallback.onSucceed(accountData.getCookie());
        }
    }



    /**
     * Ignores both arguments and only stops the channel.
     */
    @Override
    public void setActionCallback(ActionCallback actionCallback, boolean b) {
        channel.stop();
    }

    @Override
    public void setKickoffListener(KickoffListener kickoffListener) {
        // nothing
    }

    @Override
    public ChannelService getChannelService() {
        return channel;
    }



    @Override
    public SessionInfo getSessionInfo() {
        // Returns the same AccountData instance the channel reads, so callers see its fields as
        // the exchange updates them.
        return accountData;
    }

    @Override
    public LoginState getLoginState() {
        return loginState;
    }

    @Override
    public void logout() {
        // Cancels every task posted with this owner, including the pending-queue drain. loginState
        // returns to FAIL, so a later account bundle starts a new exchange.
        BackgroundTaskRunner.cancelAll(this);
        loginState = LoginState.FAIL;
        // Cancels the channel's own posted tasks, including its 15-second timers, so a send still
        // in flight gets no timeout report.
        channel.onDestroy();
    }

    void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * The bundle's values overwrite the tickets and ids even when loginState is BUSY or OK. In
     * those states exchangeUid then returns without sending.
     */
    void handleAccountBundle(Bundle bundle) {
        accountData.readFromBundle(bundle);


        exchangeUid();
    }

    /**
     * Only one bind attempt runs at a time. A call while connecting is true is dropped, and the
     * queued requests wait for the attempt already in flight.
     */
    void bindChannelService() {
        Logger2.info(logTag, "bindQzoneService, connecting? "
                + connecting);
        if (this.connecting.get()) {
            Logger2.error(logTag, "already in connecting, please wait...");
            return;
        }

        this.connecting.set(true);

        // The service lives in the package whose name is stored under hostpkgname in the
        // now_plugin preferences. The class name is fixed.
        String hostPn = context.getSharedPreferences("now_plugin",Context.MODE_PRIVATE).getString("hostpkgname","");
        ComponentName component = new ComponentName(hostPn,
                "com.tencent.intervideo.nowproxy.proxyinner.channel.ChannelService");

        Intent intent = new Intent();
        intent.setComponent(component);

        // BIND_AUTO_CREATE creates the service if it is not already running.
        boolean bound = context.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName,
                                                   IBinder iBinder) {
                        connecting.set(false);
                        Logger2.error(logTag, "service bind ok!");
                        channelService = IChannelServer.Stub.asInterface(iBinder);
                        // Registering before the drain lets replies to the queued requests reach
                        // channelCallback.
                        registerChannelCallback();

                        // triger the pending request
                        // 直接触发一次发送，如果有的话
                        BackgroundTaskRunner.post(CustomizedAccount.this, new Runnable() {
                            @Override
                            public void run() {
                                ToService request = pendingRequests.poll();
                                if (request != null && channelService != null) {
                                    onPush(request.channelId, request);
                                }
                                if (!pendingRequests.isEmpty())
                                    BackgroundTaskRunner.post(CustomizedAccount.this, this);
                            }
                        });
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        connecting.set(false);

                        Logger2.error(logTag, "service disconnect!");
                        // With the binder cleared, the next onPush queues its request and binds
                        // again.
                        channelService = null;
                    }
                },
                Context.BIND_AUTO_CREATE);
        // Clears the flag so the next onPush can try to bind again.
        if (!bound) {
            connecting.set(false);
        }
    }

    /**
     * A RemoteException here is only logged and is not retried.
     */
    void registerChannelCallback(){
        if (channelService != null){

            try {
                channelService.registerClient(channelCallback);

            } catch (RemoteException e) {
                Logger2.error(logTag, "set client error!");
            }


        }
    }

    /**
     * messageType is the service-level type, and CustomizedChannel always passes 1.
     * payload.messageType carries the serial that matches the reply to its callback. A
     * RemoteException is logged and the request is dropped, so its callback hears only from the
     * channel's 15-second timer.
     */
    @Override
    public void onPush(final int messageType, final ToService payload) {
        if (channelService != null) {
            try {
                channelService.sendMessage(messageType, payload);
            } catch (RemoteException e) {
                Logger2.error(logTag, "send to service fail: " + e.getMessage());
            }

        } else {
            Logger2.error(logTag, "qzone service dead, restart service");
            // channelId keeps the type so the drain task can resend with request.channelId.
            payload.channelId = messageType;
            pendingRequests.offer(payload);
            bindChannelService();
        }
    }



    /**
     * Binder calls arrive on a binder thread. Posting to the background runner moves handling off
     * that thread and ties the task to this owner, so logout can cancel it. Types 1 and 2 go to
     * the channel as replies and pushes, type 3 starts an exchange from a new bundle, and other
     * types are ignored.
     */
    IChannelClient.Stub channelCallback = new IChannelClient.Stub() {
        @Override
        public void onMessage(final int messageType, final FromService payload) throws RemoteException {
            BackgroundTaskRunner.post(CustomizedAccount.this, new Runnable() {
                @Override
                public void run() {
                    switch (messageType){
                        case 1:
                        case 2:
                            channel.dispatchFromService(messageType, payload);
                            break;
                        case 3:
                            handleAccountBundle(payload.extras);
                            break;
                    }
                }
            });

        }
    };

    /**
     * Refuses to start while BUSY or OK, so a second bundle cannot run two exchanges at once.
     * After logout or a failure the state is FAIL again.
     */
    void exchangeUid(){
        if (loginState == LoginState.BUSY) {
            Logger2.info(logTag,"already in login, please wait..");
            return;
        } else if(loginState == Account.LoginState.OK){
            Logger2.info(logTag,"already login ok, logout should first call");
            return;
        }

        // BUSY is set before the send and blocks re-entry until onLoginOk or onLoginFail settles
        // the state.
        loginState = LoginState.BUSY;

        Logger2.info(logTag, "Exchange uid begin...");
        UniteAccount.ExchangeUidInfoReq req = new UniteAccount.ExchangeUidInfoReq();
        UniteAccount.TicketInfo tickets = new UniteAccount.TicketInfo();

        req.appid.set(AppConfig.getWnsAppId());
        // Bundle.getLong gives 0 when WTAPPID is missing, and 0 falls back to the app-wide id. Any
        // other value is narrowed to int.
        req.wtloginAppid.set(accountData.wtAppId == 0 ? AppConfig.getWtloginAppId(): (int)accountData.wtAppId);
        req.type.set(0);
        req.clienttype.set(AppConfig.getSdkId());
        req.id.set(String.valueOf(accountData.qq));

        // Tickets travel as hex strings, and the reply's hex strings are turned back into bytes
        // below.
        tickets.st.set(HexUtils.bytesToHex(accountData.st));
        tickets.stkey.set(HexUtils.bytesToHex(accountData.stKey));
        tickets.a2.set(HexUtils.bytesToHex(accountData.a2));
        tickets.skey.set(HexUtils.bytesToHex(accountData.skey));

        req.tickets.set(tickets);


        // Because this goes through the string-command send, the reply bytes are the raw buffer
        // from the service, parsed here as ExchangeUidInfoRsp.
        channel.send(exchangeUidCommand, req.toByteArray(), new ChannelService.SendCallback() {
            @Override
            public void onSendData(byte[] bytes) {
                Logger2.error(logTag, "recv exchange uid bytes");
                UniteAccount.ExchangeUidInfoRsp rsp = new UniteAccount.ExchangeUidInfoRsp();
                try {
                    rsp.mergeFrom(bytes);
                    UniteAccount.TicketInfo tickets = rsp.tickets.get();

                    // The reply replaces tinyId, uid and all four tickets before the business
                    // login runs. The channel's forwarded request for that login carries these new
                    // fields.
                    accountData.tinyId = rsp.tinyid.get();
                    accountData.uid = rsp.uid.get();
                    accountData.st = HexUtils.hexToBytes(tickets.st.get());
                    accountData.stKey = HexUtils.hexToBytes(tickets.stkey.get());
                    accountData.skey = HexUtils.hexToBytes(tickets.skey.get());
                    accountData.a2 = HexUtils.hexToBytes(tickets.a2.get());

                    Logger2.error(logTag,"recv tickets"
                    + " tinyid: " + accountData.tinyId
                    + "\nuid: " + accountData.uid
                    + "\nst: " + accountData.st
                    + "\na2: " + accountData.a2);


                    loginBizSvr();
                } catch (InvalidProtocolBufferMicroException e) {
                    // A parse failure reports -4, the same code the business login uses for a bad
                    // reply. Timeouts report -3 here and -2 there.
                    onLoginFail(-4, e.getMessage());
                }
            }

            @Override
            public void onSendError(int errorCode, String errorMessage) {
                onLoginFail(errorCode, errorMessage);
            }

            @Override
            public void onSendTimeout() {
                onLoginFail(-3, "timeout");
            }
        });
    }

    /**
     * Second login step. It is sent as business 0x3100, command 3, which the channel turns into
     * the command ilive.commproxy.noauth.0x3100_0x3 and wraps in a ForwardReq.
     */
    void loginBizSvr(){
        Logger2.debug(logTag, "login bizsvr begin, tell clienttype "+ AppConfig.getSdkId()
            +" version code "+ DeviceInfo.getVersionCode());
        LoginProto.SLoginReq loginReq = new LoginProto.SLoginReq();
        loginReq.machinecode.set(DeviceInfo.getDeviceId());
        loginReq.adid.set(DeviceInfo.getImei());
        channel.send(0x3100, 3, loginReq.toByteArray(), new ChannelService.SendCallback() {
            @Override
            public void onSendData(byte[] bytes) {
                Logger2.debug(logTag,"login bizsvr OK");
                LoginProto.SLoginRsp rsp = new LoginProto.SLoginRsp();

                try {
                    rsp.mergeFrom(bytes);
                    // bizData is stored before result is checked, so a nonzero result still leaves
                    // the returned cookie in accountData.
                    if (rsp.bizdata != null && rsp.bizdata.get() != null)
                        accountData.bizData = rsp.bizdata.get().toByteArray();

                    if (rsp.result.get() == 0) {
                        onLoginOk();
                    }else{
                        // Any nonzero result is reported as 65520 with the server's message,
                        // whatever the result value was.
                        onLoginFail(65520, rsp.errMsg.get());
                    }

                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.error(logTag,"parse login rsp fail: "+ e.getMessage());
                    onLoginFail(-4, e.getMessage());
                }

            }

            @Override
            public void onSendError(int errorCode, String errorMessage) {
                Logger2.debug(logTag,"login bizsvr ERROR code"+errorCode);
                onLoginFail(errorCode, errorMessage);
            }

            @Override
            public void onSendTimeout() {
                onLoginFail(-2, "time out");
            }
        });
    }

    /**
     * OK is set before the callback, so a loginWithData made from inside the callback reports
     * success at once instead of starting another exchange. The channel starts only after the
     * callback returns.
     */
    void onLoginOk(){
        loginState = LoginState.OK;

        if (loginCallback != null) loginCallback.onSucceed(accountData.bizData);

        channel.start();
    }

    /**
     * Resets to FAIL so a later account bundle can start a new exchange.
     */
    void onLoginFail(int code, String msg){
        Logger2.error(logTag, "login fail, " + " code "+ code + " msg: "+ msg);

        loginState = LoginState.FAIL;

        if (loginCallback != null) loginCallback.onFail(code, msg);
    }
}
