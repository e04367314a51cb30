// Stand-in for the WNS SDK's service (not available; the real one keeps a socket to the WNS
// servers). Runs in the process that binds it and hands every request to the local backend
// stand-in (com.tencent.gamenow.backend.Backend): auth (1), account login (4), logout (6),
// transfer (9). Pushes from the backend go to the app's push service, or are broadcast.
package com.tencent.wns.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.qq.jce.wup.UniAttribute;
import com.tencent.gamenow.backend.Backend;
import com.tencent.wns.account.AccountInfoProvider;
import com.tencent.wns.client.WnsLog;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.AbstractPushService;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.ipc.IpcService;

import java.util.HashMap;
import java.util.Map;

public class WnsMain extends Service {
    static final String TAG = "WnsMain";

    /** WNS codes the client knows: 0 ok, 528 timeout/no answer, 1941 unknown request. */
    static final int WNS_OK = 0;
    static final int WNS_BAD_REQUEST = 1941;

    static volatile String loggedInAccount;

    Context appContext;

    public static void reset() {
        loggedInAccount = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Backend.getInstance().setPushSink(new Backend.PushSink() {
            @Override
            public void push(String forAccount, UniAttribute packet) {
                // Only the logged-in account of this device gets its pushes.
                if (forAccount != null && !forAccount.equals(loggedInAccount)) {
                    return;
                }
                deliverPush(packet.encode());
            }
        });
    }

    void deliverPush(byte[] data) {
        PushData push = PushData.obtain();
        push.setData(data);
        push.setAddTime(System.currentTimeMillis());
        PushData[] pushes = new PushData[] { push };
        if (!AbstractPushService.deliver(pushes)) {
            Intent intent = new Intent("wns.push.to.com.tencent.now");
            intent.setPackage(appContext.getPackageName());
            PushData.toIntent(intent, pushes);
            appContext.sendBroadcast(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    final IpcService.Stub binder = new IpcService.Stub() {
        final Map<String, String> extras = new HashMap<String, String>();

        @Override
        public boolean ping() {
            return true;
        }

        @Override
        public int setClientInfo(Bundle params) {
            return android.os.Process.myPid();
        }

        @Override
        public void sendRequest(int requestType, Bundle request, IpcCallback callback) throws RemoteException {
            Bundle result;
            switch (requestType) {
                case 1:
                    result = auth(new BundleBean.AuthArgs(request));
                    break;
                case 4:
                    result = accountLogin(new BundleBean.AccountSettings(request));
                    break;
                case 6:
                    result = logout(new BundleBean.LoginAccount(request));
                    break;
                case 9:
                    result = transfer(new BundleBean.TransferArgs(request));
                    break;
                default:
                    BundleBean.ResultCodeArgs args = new BundleBean.ResultCodeArgs();
                    args.setResultCode(WNS_OK);
                    result = args.getBundle();
                    break;
            }
            // a request the server does not answer gets no response
            if (callback != null && result != null) {
                callback.onResponse(result);
            }
        }

        @Override
        public void setExtraInfos(String key, Bundle data) {
        }

        @Override
        public void setExtraParams(String key, String value) {
            extras.put(key, value);
        }

        @Override
        public void setExtraInfo(String group, String key, String value) {
            extras.put(group + "." + key, value);
        }

        @Override
        public void ackPush(long ackNo, long uin) {
            // pushes are handed over in-process, there is nothing to acknowledge
        }

        @Override
        public Map getRunningTasks() {
            return new HashMap<Long, String>();
        }
    };

    Bundle auth(BundleBean.AuthArgs args) {
        BundleBean.LoginResult result = new BundleBean.LoginResult();
        Backend.Session session = Backend.getInstance().auth(args.getOpenid(), args.getToken(), args.getLoginType());
        if (session == null) {
            result.setResultCode(Backend.ERR_AUTH);
            result.setErrorMessage("auth refused");
            return result.getBundle();
        }
        AccountInfo info = new AccountInfo();
        info.setNameAccount(String.valueOf(session.uid));
        info.setUin(session.uid);
        info.setTinyId(session.tinyId);
        info.setLoginType(args.getLoginType());
        info.setNickname(session.nick);
        AccountInfoProvider.putAccountInfo(info);
        A2Ticket ticket = new A2Ticket();
        ticket.a2 = session.a2;
        ticket.skey = session.skey;
        ticket.st = session.st;
        ticket.stKey = session.stKey;
        result.setResultCode(WNS_OK);
        result.setAccountInfo(info);
        result.setTicket(ticket);
        result.setBizBuffer(Backend.getInstance().loginBizData(session));
        WnsLog.info(TAG, "auth ok " + info);
        return result.getBundle();
    }

    Bundle accountLogin(BundleBean.AccountSettings args) {
        AccountInfo info = AccountInfoProvider.getAccountInfo(args.getNameAccount());
        if (info == null) {
            return new BundleBean.AccountResult(Backend.ERR_AUTH, null, "no such account").getBundle();
        }
        loggedInAccount = args.getNameAccount();
        return new BundleBean.AccountResult(WNS_OK, info).getBundle();
    }

    Bundle logout(BundleBean.LoginAccount args) {
        String name = args.getNameAccount() != null ? args.getNameAccount() : loggedInAccount;
        if (name != null) {
            if (args.isTellServer()) {
                Backend.getInstance().logout(name);
            }
            AccountInfoProvider.removeAccountInfo(name);
        }
        if (name == null || name.equals(loggedInAccount)) {
            loggedInAccount = null;
        }
        BundleBean.ResultCodeArgs result = new BundleBean.ResultCodeArgs();
        result.setResultCode(WNS_OK);
        return result.getBundle();
    }

    Bundle transfer(BundleBean.TransferArgs args) {
        BundleBean.TransferResult result = new BundleBean.TransferResult();
        if (args.getCommand() == null) {
            result.setWnsCode(WNS_BAD_REQUEST);
            return result.getBundle();
        }
        Backend.Reply reply = Backend.getInstance().handle(args.getCommand(), args.getBizData());
        if (reply == null) {
            return null;
        }
        result.setWnsCode(WNS_OK);
        result.setBizCode(reply.code);
        result.setBizMsg(reply.message);
        result.setBizBuffer(reply.data);
        result.setTlv(false);
        return result.getBundle();
    }
}
