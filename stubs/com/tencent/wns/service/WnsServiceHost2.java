// Stand-in for the WNS SDK's service-side host (not available; the real one is the WNS service's
// core). Here the service itself is the stand-in WnsMain, which hands it the account requests:
// account login (the account's settings go to its servant), transfer (to the servant of the
// account, or of the anonymous account when the client has none logged in) and logout. It keeps
// the business servants, one per uin, saved in the client config store so they come back after a
// restart.
package com.tencent.wns.service;

import android.os.RemoteException;

import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.ClientConfig;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.log.WnsLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WnsServiceHost2 {
    static final String TAG = "WnsServiceHost2";
    /** The uin of the anonymous (not signed-in) account, served by a PushServant. */
    static final long ANONYMOUS_UIN = 999;

    public static final WnsServiceHost2 instance = new WnsServiceHost2();
    public static final Servants servants = new Servants();

    /** WnsClient starts the service with start source 0, the only one it uses. */
    volatile int startSource = 0;
    /** The account the client logged in on the service (0: none). */
    volatile long accountUin;

    public int getStartSource() {
        return startSource;
    }

    /** Brings back the servants saved by an earlier run, once. */
    public void checkServiceState() {
        try {
            servants.init(false);
        } catch (RemoteException e) {
            WnsLogger.e(TAG, "servants not restored", e);
        }
    }

    /**
     * The client logs the signed-in account in on the service: its servant takes the guest and push
     * settings, and transfers that name no uin go to it from now on. Answers with the account, or
     * 581 when the service has no such account.
     */
    public void login(BundleBean.AccountSettings settings, IpcCallback callback) throws RemoteException {
        AccountInfo info = AuthManager.getInstance().getAccountInfo(settings.getNameAccount(), settings.getLoginType());
        AbstractBizServant servant = info == null ? null : servants.getServant(info.getUin());
        BundleBean.AccountResult result;
        if (servant == null) {
            result = new BundleBean.AccountResult(581, null, "no such account");
        } else {
            servant.setGuestMode(settings.isGuest());
            servant.setPushArgs(settings.isPushEnable(), settings.getPushFlag());
            servants.save();
            accountUin = info.getUin();
            result = new BundleBean.AccountResult(0, info);
        }
        if (callback != null) {
            callback.onResponse(result.getBundle());
        }
    }

    /** A transfer goes to the servant of its uin, else of the logged-in account, else the anonymous one. */
    public void transfer(BundleBean.TransferArgs args, IpcCallback callback) throws RemoteException {
        if (args.getCommand() == null) {
            BundleBean.TransferResult result = new BundleBean.TransferResult();
            result.setWnsCode(WnsMain.WNS_BAD_REQUEST);
            if (callback != null) {
                callback.onResponse(result.getBundle());
            }
            return;
        }
        AbstractBizServant servant = servants.getServant(args.getAccountUin() > 0 ? args.getAccountUin() : accountUin);
        if (servant == null) {
            servant = servants.getServant(ANONYMOUS_UIN);
        }
        servant.sendRequest(args, callback);
    }

    /** Ends the account's servant and forgets the account; answers with result code 0. */
    public void logout(BundleBean.LoginAccount account, IpcCallback callback) throws RemoteException {
        long uin = account.getUin() > 0 ? account.getUin() : AuthManager.getInstance().getUin(account.getNameAccount());
        AbstractBizServant servant = servants.remove(uin);
        if (servant != null) {
            servant.logout(account.isTellServer());
        }
        if (uin == accountUin) {
            accountUin = 0;
        }
        AuthManager.getInstance().removeClient(account.getNameAccount());
        servants.save();
        if (callback != null) {
            BundleBean.ResultCodeArgs result = new BundleBean.ResultCodeArgs();
            result.setResultCode(0);
            callback.onResponse(result.getBundle());
        }
    }

    public static class Servants {
        static final String KEY = "wns_biz_servants";
        final Map<Long, AbstractBizServant> byUin = new ConcurrentHashMap<Long, AbstractBizServant>();
        volatile boolean restored;

        public AbstractBizServant getServant(long uin) {
            return byUin.get(uin);
        }

        AbstractBizServant remove(long uin) {
            return byUin.remove(uin);
        }

        /** The service's process ends: the servants stop without telling the server. */
        synchronized void clear() {
            for (AbstractBizServant servant : byUin.values()) {
                servant.accountInvoker.shutdown();
            }
            byUin.clear();
            instance.accountUin = 0;
        }

        /**
         * Restores the saved servants (once), then makes sure the anonymous account has its
         * PushServant, created with the given push switch.
         */
        public synchronized void init(boolean pushEnabled) throws RemoteException {
            if (!restored) {
                restored = true;
                String saved = ClientConfig.getString(KEY, "");
                for (String line : saved.split("\n")) {
                    if (!AbstractBizServant.isValidAccountString(line)) {
                        continue;
                    }
                    AbstractBizServant servant = AbstractBizServant.fromString(instance, line);
                    if (servant != null) {
                        long uin = servant instanceof PushServant ? ANONYMOUS_UIN
                                : AuthManager.getInstance().getUin(servant.getAccount());
                        if (uin > 0) {
                            servant.setUin(uin);
                            byUin.put(uin, servant);
                        }
                    }
                }
                WnsLogger.i(TAG, "restored " + byUin.size() + " servants");
            }
            if (!byUin.containsKey(ANONYMOUS_UIN)) {
                PushServant servant = new PushServant(instance, pushEnabled);
                byUin.put(ANONYMOUS_UIN, servant);
            }
        }

        public synchronized void save() {
            StringBuilder sb = new StringBuilder();
            for (AbstractBizServant servant : byUin.values()) {
                sb.append(servant.toString()).append('\n');
            }
            ClientConfig.putString(KEY, sb.toString()).commit();
        }

        /** Gives the signed-in uin its servant, of the kind its login type takes. */
        public synchronized void bindAccount(long uin, int loginType) {
            if (byUin.containsKey(uin)) {
                return;
            }
            String account = AuthManager.getInstance().getAccountNameByUin(uin);
            AbstractBizServant servant = AbstractBizServant.recreate(instance, account, false, true, 0, loginType);
            if (servant != null) {
                servant.setUin(uin);
                byUin.put(uin, servant);
                save();
            }
        }
    }
}
