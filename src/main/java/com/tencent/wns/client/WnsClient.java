/*
 * Client-side entry point that packs call arguments into BundleBean objects and passes them to the
 * send methods inherited from WnsServiceHost, whose results reach the caller through IpcCallbacks
 * interfaces. Loading the class first cancels any pending MASTER and SLAVE alarm broadcasts. The
 * public constructor builds the host from a Client and then initialises StatsManager with that
 * same Client. The constructor and logout log how long they took.
 */
package com.tencent.wns.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.tencent.base.AppContext;
import com.tencent.base.log.BaseLogger;
import com.tencent.wns.data.Client;
import com.tencent.wns.export.EmptyService;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.report.StatsManager;

public class WnsClient extends WnsServiceHost {

    static {
        // Cancel any alarm broadcasts still registered for the MASTER and SLAVE actions
        try {
            // The cast assumes the "alarm" system service is an AlarmManager; a null result skips
            // cancelling altogether.
            AlarmManager am = (AlarmManager) AppContext._getSystemService("alarm");
            if (am != null) {
                Intent intentC = new Intent("com.tencent.wns.alarm.MASTER");
                Intent intentP = new Intent("com.tencent.wns.alarm.SLAVE");
                // AlarmManager.cancel only removes alarms whose PendingIntent matches, so the
                // request code 0 and the action strings here must match how those alarms were
                // registered.
                PendingIntent c = PendingIntent.getBroadcast(AppContext.getContext(), 0, intentC, 0);
                PendingIntent p = PendingIntent.getBroadcast(AppContext.getContext(), 0, intentP, 0);
                am.cancel(c);
                am.cancel(p);
            }
        } catch (Exception e) {
            // Any exception is logged as a warning and swallowed, so a failure here does not break
            // class initialisation.
            WnsLog.warn("WnsBinder", "There's Something Happened, Morgan may Know ... ");
        }
    }

    /**
     * Unlike the public constructor, this one does not initialise StatsManager.
     */
    protected WnsClient() {
        super();
    }

    public WnsClient(Client client) {
        super(client);

        // The logged cost covers only the StatsManager initialisation, since timing starts after
        // the superclass constructor has run.
        long start = System.currentTimeMillis();
        StatsManager.getInstance().init(client);

        BaseLogger.log("WnsClient init cost=" + (System.currentTimeMillis() - start));
    }

    public void sendRequest(String openID, String accessToken, int source, final IpcCallbacks.TicketCallback cb) {
        // Open ID, access token and login source go into AuthArgs; the TicketCallback receives the
        // outcome.
        BundleBean.AuthArgs authArgs = new BundleBean.AuthArgs();
        authArgs.setOpenid(openID);
        authArgs.setToken(accessToken);
        authArgs.setLoginType(source);

        sendRequest(authArgs, cb);
    }

    public void sendPacket(String identifier, String uid, boolean guest,
                           boolean pushEnable, int pushFlag, final IpcCallbacks.AccountCallback callback,
                           int iRegisterLoginType) {
        // The account settings are sent through sendSyncRequest, and iRegisterLoginType becomes
        // their login type.
        BundleBean.AccountSettings accountSettings = new BundleBean.AccountSettings();
        accountSettings.setNameAccount(identifier);
        accountSettings.setUid(uid);
        accountSettings.setGuest(guest);
        accountSettings.setPushEnable(pushEnable);
        accountSettings.setPushFlag(pushFlag);
        accountSettings.setLoginType(iRegisterLoginType);
        sendSyncRequest(accountSettings, callback);
    }

    public void logout(String identifier, final boolean notify, final IpcCallbacks.ResultCodeCallback callback) {
        // Delegates with uin -1 and exceptMode set to true.
        logout(-1, identifier, notify, true, callback);
    }

    public void startServiceAndNotify(final boolean notify, final IpcCallbacks.ResultCodeCallback callback) {
        // Makes the same logout call as logout(identifier, ...) but passes a null name account.
        logout(-1, null, notify, true, callback);
    }

    public void logout(long uin, String identifier, final boolean notify,
                       final boolean exceptMode, final IpcCallbacks.ResultCodeCallback callback) {
        long start = System.currentTimeMillis();
        BundleBean.LoginAccount loginAccount = new BundleBean.LoginAccount();
        loginAccount.setUin(uin);
        loginAccount.setNameAccount(identifier);
        loginAccount.setTellServer(notify);
        loginAccount.setExceptMode(exceptMode);

        sendLogout(loginAccount, callback);

        // The logged cost covers building the LoginAccount and the sendLogout call.
        BaseLogger.log("logout cost=" + (System.currentTimeMillis() - start));
    }

    public void setIdleTimespan(boolean force) {
        // The flag is sent as the string "true" or "false" under the key "idle.timespan" and is
        // also stored in the inherited background field.
        setExtraParams("idle.timespan", String.valueOf(force));
        background = force;
    }

    /**
     * Set WNS Debug IP address
     */
    public void setDebugServer(String address) {
        WnsLog.info("WnsClient", "Set Debug Server => " + address);
        setDefaultCustomizeServer("wns.debug.ip", address);
        // The stored address is pushed only while the service is connected; otherwise it is just
        // saved by setDefaultCustomizeServer.
        if (isServiceConnected()) {
            pushServerInfo();
        }
    }

    public void scheduleTask(long uin, String identifier, String taskid, long endTime, String info, final IpcCallbacks.DefaultCallback callback) {
        // The default window is 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day ending at
        // endTime.
        scheduleTaskWithInterval(uin, identifier, taskid, endTime, 24 * 60 * 60 * 1000, info, callback);
    }

    public void scheduleTaskWithInterval(long uin, String identifier, String taskid, long endTime, long length, String info, final IpcCallbacks.DefaultCallback callback) {
        BundleBean.ReportLogArgs reportLogArgs = new BundleBean.ReportLogArgs();
        reportLogArgs.setAccountUin(uin);
        reportLogArgs.setTitle(identifier);
        reportLogArgs.setContent(taskid);
        // The start time is endTime minus the window; for example, endTime 100,000,000 and length
        // 86,400,000 give a start of 13,600,000.
        reportLogArgs.setStartTime(endTime - length);
        reportLogArgs.setInfo(info);
        reportLogArgs.setEndTime(endTime);

        sendQueryRequest(reportLogArgs, callback);
    }

    public void prepareService() {
        // Starts EmptyService with the extra "start_source" set to 0, through
        // AppContext._startService.
        final Intent i = new Intent(AppContext.getContext(), EmptyService.class);
        i.putExtra("start_source", 0);
        AppContext._startService(i);
    }
}
