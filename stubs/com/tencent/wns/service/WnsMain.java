// Stand-in for the WNS SDK's service (not available): the service the client binds. It runs in the
// process that binds it and hands each request to the WNS service side: auth (1) to AuthManager and
// its login helpers, account login (4), transfer (9) and logout (6) to WnsServiceHost2 and the
// account's servant (AbstractBizServant). Any other request type is refused with 1941. Only the
// session to the WNS servers stands in for them (SessionManager, which talks to the backend
// stand-in com.tencent.gamenow.backend.Backend).
package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.ipc.IpcService;

import java.util.HashMap;
import java.util.Map;

public class WnsMain extends Service {
    /** The WNS code the client knows for a request type the service does not handle. */
    static final int WNS_BAD_REQUEST = 1941;

    /** The service's process ends: the servants go with it. */
    public static void reset() {
        WnsServiceHost2.servants.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WnsServiceHost2.instance.checkServiceState();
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
            switch (requestType) {
                case 1:
                    AuthManager.getInstance().dispatchAuth(new BundleBean.AuthArgs(request), callback);
                    break;
                case 4:
                    WnsServiceHost2.instance.login(new BundleBean.AccountSettings(request), callback);
                    break;
                case 6:
                    WnsServiceHost2.instance.logout(new BundleBean.LoginAccount(request), callback);
                    break;
                case 9:
                    WnsServiceHost2.instance.transfer(new BundleBean.TransferArgs(request), callback);
                    break;
                default:
                    if (callback != null) {
                        BundleBean.ResultCodeArgs refused = new BundleBean.ResultCodeArgs();
                        refused.setResultCode(WNS_BAD_REQUEST);
                        callback.onResponse(refused.getBundle());
                    }
                    break;
            }
        }

        @Override
        public void setExtraInfos(String key, Bundle data) {
        }

        @Override
        public void setExtraParams(String key, String value) {
        }

        @Override
        public void setExtraInfo(String group, String key, String value) {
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
}
