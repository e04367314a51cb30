/*
 * Starts, binds and drives the remote service component named WnsMain from the client process, and
 * relays its events to this Observable's observers. Each request is wrapped in a PendingRequest.
 * Its send() registers a timeout on the timeout thread, then posts the binder call to the invoker
 * thread, which blocks in getIpcService until a binder exists. The service answers through
 * onResponse, and the business callback then runs on the callback thread under a watchdog.
 * Connection state (ipcService, connecting, autoRestart, disconnectCount) is shared between
 * threads and guarded by synchronized(this). bindLock wakes threads waiting in getIpcService once
 * onServiceConnected has run. A disconnect fails the requests already sent and rebinds, up to a
 * limit; a logout fails every pending request.
 */
package com.tencent.wns.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.AppContext;
import com.tencent.base.log.BaseLogger;
import com.tencent.base.os.TaskThread;
import com.tencent.base.util.CaseInsensitiveHashMap;
import com.tencent.base.util.ProcessUtil;
import com.tencent.base.util.ThrowableUtil;
import com.tencent.wns.config.Operator;
import com.tencent.wns.config.ServerConfig;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.ClientConfig;
import com.tencent.wns.data.CustomizeServer;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.BundleBean.AccountSettings;
import com.tencent.wns.ipc.BundleBean.AuthArgs;
import com.tencent.wns.ipc.BundleBean.LoginAccount;
import com.tencent.wns.ipc.BundleBean.ReportLogArgs;
import com.tencent.wns.ipc.BundleBean.TransferArgs;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.ipc.IpcCallbacks.AccountCallback;
import com.tencent.wns.ipc.IpcCallbacks.Callback2;
import com.tencent.wns.ipc.IpcCallbacks.DefaultCallback;
import com.tencent.wns.ipc.IpcCallbacks.ResultCodeCallback;
import com.tencent.wns.ipc.IpcCallbacks.TicketCallback;
import com.tencent.wns.ipc.IpcCallbacks.TransferCallback;
import com.tencent.wns.ipc.IpcService;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.report.StatsManager;
import com.tencent.wns.service.ServiceCleaner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Random;

/**
 * Wns外部启动服务使用的入口类.
 */
public class WnsServiceHost extends Observable implements ServiceConnection {
    /**
     * Static, so it is shared by all instances. getIpcService uses it to show the bind-failure
     * message at most once every two hours.
     */
    private static long lastWarnTime = 0;
    /**
     * Sent to the service as a Parcelable in onServiceConnected, and its app id appears in the
     * bind-failure message.
     */
    private Client client;
    /**
     * Built by setCustomizeServer and sent to the service only by pushServerInfo, which
     * onServiceConnected calls once the service answers a ping.
     */
    protected CustomizeServer customizeServer;
    /**
     * wns事件通知线程 <p>
     * 负责在收到远程Service的IPC回调后 <p>
     * 向Client方各观察者(Observer)进行分派
     */
    private TaskThread eventNotifier;
    /**
     * Binder线程 <p>
     * 用于调用远程服务的IPC方法
     */
    private TaskThread invokerThread;
    /**
     * 超时监视线程 <p>
     * 监视待处理请求与业务回调是否超时
     */
    private TaskThread timeoutThread;
    /**
     * 回调业务线程 <p>
     * 收到wns服务端的IPC回调后 <p>
     * 投放到此线程进行回调
     */
    private TaskThread callbackThread;
    /**
     * A null value means there is no binder. onServiceConnected sets it and stopAndUnbindService
     * clears it. Reads without a lock rely on volatile.
     */
    private volatile IpcService ipcService;
    /**
     * Handed to the service as the onStartCommandReturn extra each time prepareService starts it.
     */
    private int startCommandReturn;
    /**
     * Integer.MIN_VALUE means setClientInfo has not returned a process id. onServiceConnected
     * treats that value as a failed handshake, and killService passes the stored value to
     * killProcess.
     */
    private volatile int serviceProcessId = Integer.MIN_VALUE;
    /**
     * True from a bindService call that was accepted until onServiceConnected or
     * stopAndUnbindService runs. While it is set, bindService2 returns true at once instead of
     * binding again.
     */
    private volatile boolean connecting = false;
    /**
     * Monitor only: getIpcService waits on it for up to 20 s, and onServiceConnected notifies all
     * waiters on every path, including failures.
     */
    private volatile Object bindLock = new Object();
    /**
     * Checked in onServiceDisconnected to decide whether to rebind. bindService2 sets it to true
     * and stopServiceByUser sets it to false.
     */
    private volatile boolean autoRestart = true;

    protected WnsServiceHost() {

    }

    /**
     * Logs an error, without throwing, when called outside the main process, and skips that check
     * when the process name cannot be read. It then builds the four worker threads and registers
     * clientListener as an observer, so configuration data events from the service reach the bind
     * wait limits.
     */
    public WnsServiceHost(Client client) {
        long startTime = System.currentTimeMillis();
        String cProcessName = ProcessUtil.getProcessName(AppContext.getContext());
        if (!TextUtils.isEmpty(cProcessName)) {
            if (!ProcessUtil.isMainProcess(AppContext.getContext())) {
                WnsLog.error("WnsClient", "", ThrowableUtil
                        .newThrowable("call this from main proc!,curr proc name is " + cProcessName));
            }
        }
        setClient(client);
        eventNotifier = new TaskThread("Tencent_Wns.Event.Notifier", true, Process.THREAD_PRIORITY_BACKGROUND,
                this.eventCallback);
        invokerThread = new TaskThread("Tencent_Wns.Service.Invoker", true, Process.THREAD_PRIORITY_DEFAULT,
                invokeCallback);
        timeoutThread = new TaskThread("Tencent_Wns.Timeout.Monitor", true, Process.THREAD_PRIORITY_DEFAULT,
                timeoutCallback);
        callbackThread = new TaskThread("Tencent_Wns.Service.callback", true, Process.THREAD_PRIORITY_DEFAULT,
                bizCallback);
        // Must exist before any send(), because scheduleRequest and the failure helpers lock on
        // this set.
        this.pendingRequests = new HashSet<PendingRequest>();

        this.addObserver(clientListener);

        BaseLogger.log("WnsServiceHost init cost=" + (System.currentTimeMillis() - startTime));
    }

    /**
     * <pre>
     * @see {@link Handler#dispatchMessage}
     *
     * 处理远程服务发回的IPC通信事件(发回到eventNotifier的消息队列中)</pre>
     */
    private Callback eventCallback = new Callback() {
        // Runs on the event notifier thread for messages the service posts through the Messenger
        // handed over in onServiceConnected.
        @Override
        public boolean handleMessage(Message msg) {
            // Codes consumed by handleMessage2 stop here. Everything else is broadcast, and
            // setChanged is needed because Observable.notifyObservers does nothing unless the
            // changed flag is set.
            if (!handleMessage2(msg)) {
                setChanged();
                notifyObservers(msg);
            }
            return false;// 不拦截，继续交给Handler处理
        }
    };
    /**
     * <pre>
     * @see {@link Handler#dispatchMessage}
     *
     * Service.Invoker线程的消息回调</pre>
     */
    private Callback invokeCallback = new Callback() {
        // Work reaches this thread only as posted Runnables. Handler runs those directly without
        // consulting this callback, so returning false changes nothing for them.
        @Override
        public boolean handleMessage(Message msg) {
            return false;// 不拦截，继续交给Handler处理
        }
    };
    /**
     * <pre>
     * @see {@link Handler#dispatchMessage}
     *
     * 超时监视线程的消息回调</pre>
     */
    private Callback timeoutCallback = new Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;// 不拦截，继续交给Handler处理
        }
    };
    /**
     * <pre>
     * @see {@link Handler#dispatchMessage}
     *
     * 回调业务线程的消息回调</pre>
     */
    private Callback bizCallback = new Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;// 不拦截，继续交给Handler处理
        }
    };
    /**
     * Updated from service data events by clientListener, which copies the bind wait limits out of
     * it into ClientConfig.
     */
    private ServerConfig config = new ServerConfig();

    /**
     * Labels used only in log lines through toString. No branch depends on which Reason is passed.
     */
    private static enum Reason {
        UserCall("用户调用"), Restart("断开后重连"), Disconnect("服务主动断开"), ClientError("发生错误断开"), RemoteDead("服务挂了"), SystemFatal(
                "服务启动失败");
        private String reason;

        Reason(String reason) {
            this.reason = reason;
        }

        @Override
        public String toString() {
            return reason;
        }
    }

    /**
     * 启动Wns服务报告。
     *
     * <p>
     * 启动Wns服务结果的枚举。
     * </p>
     *
     */
    public static enum ServiceStartResult {
        /** 成功启动Wns服务。 */
        Success,
        /** 启动Wns服务时发生系统错误。 */
        SystemError,
        /** 下载Wns业务so文件失败。 */
        NativeDownloadFailed,
        /** 解压Wns业务so文件失败。 */
        NativeUnzipFailed,
        /** 加载Wns业务so文件失败。 */
        NativeLoadFailed
    }

    /** 启动Wns服务或请求时用于设置启动回调报告的接口。 */
    public interface StartCallback {
        /** 收到启动服务的回调报告。 */
        void onStartResult(ServiceStartResult errorCode);
    }

    /**
     * Returning true consumes the message, so it is not passed to observers. Code 12 carries a
     * start-command state in arg1, which is handed to StatsManager. Subclasses can override this
     * to consume more codes.
     */
    protected boolean handleMessage2(Message msg) {
        boolean intercept = false;
        switch (msg.what) {
            case 12:
                int state = msg.arg1;
                StatsManager.getInstance().setStartCommandState(state);
                intercept = true;
                break;
        }
        return intercept;
    }

    /**
     * Starts the service explicitly, in addition to binding it, with the start_source extra set to
     * 0. Failures are only logged, and bindService2 goes on to bind regardless.
     */
    private void prepareService() {
        try {
            Intent intent = new Intent();
            intent.putExtra("start_source", 0);
            intent.putExtra("onStartCommandReturn", startCommandReturn);
            intent.setComponent(new ComponentName(AppContext.getContext(), "com.tencent.wns.service.WnsMain"));
            WnsLog.info("WnsClient", "Service Prepared as <" + AppContext.startService(intent) + "> with flag = "
                    + intent.getFlags());
        } catch (Exception e) {
            WnsLog.error("WnsClient", "initService failed", e);
        }
    }

    /**
     * 启动Wns服务。
     *
     * @param callback 启动结果回调。
     */
    public boolean startService2(StartCallback callback) {
        // Binds on the caller's thread. The callback runs before this method returns.
        return startServiceAndNotify(true, callback);
    }

    /**
     * success only means the bind request was accepted, or that a bind is already in progress. The
     * connection itself arrives later in onServiceConnected, so Success does not mean a binder is
     * ready.
     */
    private boolean startServiceAndNotify(boolean background, StartCallback callback) {
        long start = System.currentTimeMillis();

        boolean success = false;
        try {
            success = bindService2(Reason.UserCall);
        } catch (Exception e) {
            WnsLog.error("WnsClient", "startService(Reason.Restart) exception  :", e);
        }

        if (callback != null) {
            callback.onStartResult(success ? ServiceStartResult.Success : ServiceStartResult.SystemError);
        }

        long end = System.currentTimeMillis();
        BaseLogger.log("startService  cost=" + (end - start));

        return success;
    }

    /**
     * 登出账号并结束Wns服务。
     *
     * @param kill 是否杀死Wns服务进程。
     */
    public void stopService(boolean kill) {
        // 默认登出
        stopServiceByUser(true, kill);
    }

    /**
     * 停止Wns服务。
     *
     * @param logout 是否账号登出。
     * @param kill 是否杀死Wns服务进程。
     */
    public void stopServiceByUser(boolean logout, boolean kill) {
        WnsLog.debug("WnsClient", "Stop Service By User [ Logout = " + logout + ", Kill = " + kill + " ]");
        // The logout request goes straight through the binder on the caller's thread, and only
        // when a ping succeeds. A RemoteException is ignored, and the stop below runs anyway.
        if (logout) {
            LoginAccount param = new LoginAccount(-1L, null, true, true);
            if (isServiceAlive()) {
                try {
                    this.ipcService.sendRequest(6, param.getBundle(), null);
                } catch (RemoteException e) {

                }
            }
        }
        // 无论如何都不需要再重新bind了
        autoRestart = false;
        // autoRestart is cleared first so that a disconnect arriving later does not schedule a
        // rebind. The next bindService2 call turns it back on.
        stopServiceFor(Reason.UserCall);
        // Killing happens after unbinding and uses the process id returned by the last
        // setClientInfo handshake.
        if (kill) {
            killService();
        }
    }

    /**
     * 连接并启动remote service
     *
     * @see AppContext#bindService(Intent, ServiceConnection, int)
     */
    private boolean bindService2(Reason reason) {
        // Serialized with onServiceConnected and stopServiceFor through the monitor of this. When
        // the first bindService call fails, the 100 ms sleep holds that monitor.
        synchronized (this) {
            WnsLog.warn("WnsClient", "Service START for " + reason);
            // Returning true here lets getIpcService wait on bindLock for the connection that is
            // already under way.
            if (connecting) {
                // service connecting ping
                WnsLog.warn("WnsClient", "I'm Connecting now, Take it Easy, Man?");
                return true;
            } else {
                autoRestart = true;// 允许自动重绑
                prepareService();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(AppContext.getContext(), "com.tencent.wns.service.WnsMain"));
                boolean success = AppContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
                if (!success) {
                    WnsLog.info("WnsClient", "bindService() first time failed!!");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                    }
                    // On a second failure the state is torn down. onServiceConnected is then
                    // posted with a null binder 200 ms later on the app looper, so the usual
                    // failure path runs and any thread waiting on bindLock is woken.
                    success = AppContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
                    if (!success) {
                        WnsLog.info("WnsClient", "bindService() second time failed too!!");
                        stopServiceFor(Reason.SystemFatal);
                        new Handler(AppContext.getLooper()).postDelayed(new Runnable() {
                            public void run() {
                                WnsLog.info("WnsClient",
                                        "bindService() twice failed , then inform the client by called onServiceConnected()");
                                onServiceConnected(new ComponentName(AppContext.getContext(),
                                        "com.tencent.wns.service.WnsMain"), null);
                            }
                        }, 200);
                        return false;
                    }
                }
                WnsLog.info("WnsClient", "bindService() success!!");
                // Always true at this point. The flag stays set until onServiceConnected or
                // stopAndUnbindService clears it.
                if (success) {
                    connecting = true;
                }
                return success;
            }
        }
    }

    /**
     * 杀Wns服务进程.
     */
    public void killService() {
        // ServiceCleaner.clean runs before the process is killed. The id is whatever the last
        // successful setClientInfo call returned.
        WnsLog.error("WnsClient", "Service[" + serviceProcessId + "] will be Terminated");
        ServiceCleaner.clean();// 在进程挂之前必须执行清理操作
        android.os.Process.killProcess(serviceProcessId);
    }

    /**
     * 当和wns建立了连接后的回调。{@link ServiceConnection#onServiceConnected}接口实现。
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Clears connecting, wraps the binder and pings it. A null binder or a failed ping
        // unbinds, which leaves ipcService null, so setClientInfo is skipped and the MIN_VALUE
        // check below may stop the service again. On a good handshake, the server info, the
        // background flag and the stored extra params are re-sent. Each of these is posted to the
        // invoker thread, where getIpcService now returns at once.
        synchronized (this) {
            try {
                WnsLog.error("WnsClient", "onServiceConnected, service=" + service);
                if (connecting) {
                    connecting = false;// 连接成功，清除ping信号
                }
                ipcService = IpcService.Stub.asInterface(service);
                if (ipcService != null) {
                    if (!ipcService.ping()) {
                        WnsLog.warn("WnsClient", "ping failed");
                        stopServiceFor(Reason.ClientError);
                    }
                } else {
                    WnsLog.warn("WnsClient", "ping failed");
                    stopServiceFor(Reason.ClientError);
                }
                Bundle params = new Bundle();
                // The service receives the client description, the Messenger of the event notifier
                // thread for posting events back, and the caller's process name. setClientInfo
                // returns the service's process id.
                params.putParcelable("ipc.client.info", getClient());
                params.putParcelable("ipc.client.notifier", eventNotifier.getMessenger());
                params.putString("ipc.client.proc_name", ProcessUtil.getProcessName(AppContext.getContext()));

                if (isServiceConnected()) {
                    serviceProcessId = ipcService.setClientInfo(params);
                }

                if (serviceProcessId == Integer.MIN_VALUE) {
                    WnsLog.warn("WnsClient", "setClientInfo failed");
                    stopServiceFor(Reason.ClientError);
                } else {
                    if (isServiceAlive()) {
                        pushServerInfo();
                    }
                    // 当我们的服务连接成功之后，将我们需要的数据再推送一次
                    if (this.background != null) {
                        WnsLog.info("WnsClient", "Set background => " + background);
                        // The Boolean becomes the text "true" or "false" under the idle.timespan
                        // key.
                        setExtraParams("idle.timespan", String.valueOf(background));
                    }
                    flushExtraParams();
                }
            } catch (Exception e) {
                WnsLog.warn("WnsClient", "", e);
                stopServiceFor(Reason.ClientError);
            }
            if (ipcService != null) {
                WnsLog.error("WnsClient", "onServiceConnected got a binder");
            }

            // Always reached, even after an exception, so no caller of getIpcService waits the
            // full 20 s when the connection has already settled.
            synchronized (bindLock) {
                bindLock.notifyAll();
            }
            return;
        }
    }

    /**
     * Wraps the teardown in the monitor of this and only logs failures. The Reason appears only in
     * the log.
     */
    private void stopServiceFor(Reason reason) {
        synchronized (this) {
            try {
                WnsLog.warn("WnsClient", "Service STOP for " + reason);
                stopAndUnbindService();
            } catch (Exception e) {
                WnsLog.error("WnsClient", "", e);
            }
        }
    }

    /**
     * Each step has its own try, so a failed unbind still stops both services. ipcService is
     * cleared last, so isServiceConnected turns false only after the service has been told to
     * stop. This method takes no lock itself; getIpcService calls it directly.
     */
    private void stopAndUnbindService() {
        WnsLog.warn("WnsClient", "stopAndUnbindService now");
        // 断开连接
        connecting = false;
        // 先解除bind
        try {
            AppContext.unbindService(this);
        } catch (Exception e) {
            WnsLog.error("WnsClient", "", e);
        }

        // 然后从start退
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(AppContext.getContext(), "com.tencent.wns.service.WnsMain"));
            AppContext.stopService(intent);
        } catch (Exception e) {
            WnsLog.error("WnsClient", "", e);
        }

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(AppContext.getContext(), "com.tencent.wns.export.EmptyService"));
            AppContext.stopService(intent);
        } catch (Exception e) {
            WnsLog.error("WnsClient", "", e);
        }

        ipcService = null;
    }

    /**
     * Counts disconnects since the last send(). Rebinding after a disconnect happens only while
     * the count is below 3: the first and second disconnects rebind, and the third does not until
     * a new request resets the count.
     */
    private volatile int disconnectCount = 0;// 连续断开连接次数统计
    /**
     * Together with debugIpKey below, holds a debug address value and the key name that appears in
     * the setExtraParams documentation.
     */
    private String debugIp = null;
    private String debugIpKey = "wns.debug.ip";

    /**
     * 当和wns发生了链接断开的回调。{@link ServiceConnection#onServiceDisconnected}接口实现。
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Tears down the old connection first. The recovery task goes to the front of the timeout
        // thread's queue, so it runs before request timeouts that are already queued. Requests
        // already handed to the dead service fail with 528, and unsent ones keep their timers. The
        // 500 ms sleep blocks the timeout thread before rebinding.
        synchronized (this) {
            ++disconnectCount;
            stopServiceFor(Reason.Disconnect);
            if (autoRestart) {
                timeoutThread.getHandler().postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        failSentRequests(528);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                        }
                        if (disconnectCount < 3) {
                            try {
                                bindService2(Reason.Restart);
                            } catch (Exception e) {
                                WnsLog.error("WnsClient", "startService(Reason.Restart) exception  :", e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only checks that a binder object is held, not that the remote process still answers.
     */
    public boolean isServiceConnected() {
        return ipcService != null;
    }

    /**
     * Makes a real ping round trip on the caller's thread. It returns false when there is no
     * binder or the call throws.
     */
    public boolean isServiceAlive() {
        boolean alive = false;
        try {
            if (isServiceConnected()) {
                alive = ipcService.ping();
            }
        } catch (Exception e) {
            WnsLog.error("WnsClient", "Remote Service is Dead", e);
        }
        return alive;
    }

    /**
     * Refreshed from ClientConfig at the start of each blocking wait in getIpcService.
     * clientListener writes the new values there.
     */
    private long bindWaitTimeMin = 20000;
    private long bindWaitTimeMax = 60000;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取远程binder，未连接时阻塞等待。<br>
     * 最多拉起100次，没有获取成功，返回null。
     */
    public IpcService getIpcService() {
        // Blocks until a binder exists or the loop gives up. waitTime uses the minimum read before
        // the refresh, and after every accepted bind the loop waits up to 20 s and takes 20 s off
        // remainingTime. With the defaults of 20 s and 60 s it goes: bind and wait; remaining
        // reaches 0, so it unbinds and waitTime becomes 40 s; two more waits; remaining reaches 0
        // again, so it unbinds and waitTime becomes 60 s; three more waits. At the next check
        // waitTime is at least the maximum, so it schedules the fallback and breaks.
        if (ipcService == null) {
            long start = System.currentTimeMillis();
            // 等待时长取更新配置前的值
            long waitTime = bindWaitTimeMin;
            bindWaitTimeMin = ClientConfig.getLong("BindWaitTimeMin", 20000L);
            bindWaitTimeMax = ClientConfig.getLong("BindWaitTimeMax", 60000L);
            long remainingTime = waitTime;
            boolean isSuccess = false;
            int errCode = 0;
            for (int i = 0; i < 100 && ipcService == null; i++) {
                try {
                    if (isSuccess) {
                        remainingTime -= 20000;
                        if (remainingTime <= 0) {
                            if (waitTime >= bindWaitTimeMax && bindWaitTimeMax >= bindWaitTimeMin) {
                                WnsLog.warn("WnsClient", "post delay to clean app user data");
                                // to guid clean its user data or restart device
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // The error code reflects which fallback is scheduled:
                                    // clearing app data on API 19 and later, or otherwise a dialog
                                    // asking the user to restart the device.
                                    errCode = 604;
                                } else {
                                    errCode = 605;
                                }
                                // Runs 10 s later on the main looper. clearApplicationUserData
                                // exists only from KITKAT on, which is why the version is checked
                                // again here.
                                mainHandler.postDelayed(new Runnable() {
                                    @SuppressLint("NewApi")
                                    public void run() {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            WnsLog.warn("WnsClient", "clean app user data to force stop app");
                                            ActivityManager am = (ActivityManager) AppContext.getApplication()
                                                    .getSystemService(Context.ACTIVITY_SERVICE);
                                            am.clearApplicationUserData();// 清除应用用户数据
                                        } else {
                                            WnsLog.warn("WnsClient", "warn user to restart device");
                                            AppContext.getUiNotifier().showDialog("提示",
                                                    "异常情况导致应用无法正常启动，请尝试重启手机解决问题");
                                        }
                                    }
                                }, 10000);
                                break;
                            }
                            WnsLog.warn("WnsClient", "stop and unbind service ,wait time = " + waitTime);
                            stopAndUnbindService();
                            waitTime += 20000;
                            remainingTime = waitTime;
                        }
                    }
                    // A rejected bind does not count toward remainingTime, because isSuccess
                    // becomes false and the loop retries after 1 s. An exception costs 5 s
                    // instead.
                    if (bindService2(Reason.Restart)) {
                        // 最大等待时间20s，如果远程服务正在连接，则阻塞调用者
                        isSuccess = true;
                        synchronized (bindLock) {
                            try {
                                bindLock.wait(20000);
                            } catch (InterruptedException ie) {

                            }
                        }
                    } else {
                        // bind 不成功，至少等待1s进行重试
                        SystemClock.sleep(1000);
                        isSuccess = false;
                    }
                } catch (Exception e) {
                    WnsLog.error("WnsClient", "startService(Reason.Restart) exception  ", e);
                    SystemClock.sleep(5000);
                }
            }
            // Everything from here runs whenever ipcService was null on entry, even if the loop
            // finally connected. time is measured in whole seconds.
            long end = System.currentTimeMillis();
            long time = (end - start) / 1000;
            long timeout = 10000;// 默认为10s
            Map<Long, String> runningTasks = getRunningTasks();
            if (runningTasks != null) {
                // Keeps the key of whichever entry the iteration visits last. The value stays
                // 10000 when the map is null or empty.
                for (Map.Entry<Long, String> entry : runningTasks.entrySet()) {
                    timeout = entry.getKey();
                }
            }
            ReportParams param = StatsManager.getInstance().createReportParams();
            param.put(9, timeout);
            param.put(10, "wns.bind.fail");
            param.put(12, Long.valueOf(time));
            if (ipcService == null) {

                Random random = new Random(System.currentTimeMillis());
                // Both a two-hour gap since the last message and a 1-in-100000 random draw are
                // needed before the message is shown.
                if ((System.currentTimeMillis() - lastWarnTime >= 2 * 60 * 60 * 1000) && (random.nextInt(100000) == 0)) {
                    lastWarnTime = System.currentTimeMillis();
                    AppContext.getUiNotifier().showMessage(
                            getClient().getAppId() + "-" + android.os.Build.VERSION.SDK_INT + "-wns.bind.fail-"
                                    + (timeout == 10000 ? 0 : timeout) + "-" + errCode + "-" + time, "");
                }
            }
            param.put(11, errCode);// errcode
            StatsManager.getInstance().report(param);

            WnsLog.info("WnsClient", "wns.bind.fail report to mm , errCode = " + errCode + ",timecost=" + time + " s");
        }

        return ipcService;
    }

    /**
     * 将需要在Binder线程中执行的Runnable加入调用队列
     *
     * @param r
     */
    protected void postToInvoker(Runnable r) {
        // Binder calls posted here run one at a time. A call that blocks in getIpcService delays
        // every later call on this thread.
        invokerThread.getHandler().post(r);
    }

    private ArrayList<String> extraKeys = null;
    /**
     * Device info values remembered so that flushExtraParams can resend them after each reconnect.
     * A later value for the same key replaces the earlier one.
     */
    private Map<String, String> extraParams = new HashMap<String, String>();

    /**
     * 待处理请求
     */
    private HashSet<PendingRequest> pendingRequests;

    /**
     * <pre>
     * 远程调用的执行与异常管理</pre>
     */
    protected abstract class RemoteCall implements Runnable {
        /**
         * DeadObjectException is a subclass of RemoteException, so it must be caught first. After
         * the teardown clears ipcService, run() calls itself again, and getIpcService inside
         * execute then rebinds. Any other RemoteException is logged and the call is dropped.
         */
        @Override
        public void run() {
            try {
                execute();
            } catch (DeadObjectException doe) {
                stopServiceFor(Reason.RemoteDead);
                run();
            } catch (RemoteException re) {
                WnsLog.error("WnsClient", "Remote Code Exception : ", re);
            }
        }

        public abstract void execute() throws RemoteException;
    }

    /**
     * <pre>
     * IPC调用效果的观察机制
     *
     * 一个IPC调用可能带有3个方面的信息
     * 1、请求参数
     * 2、业务回调
     * 3、超过时间 0 --- 不超时
     * &gt;0 --- 超时时间
     * 如果带有非零的超时信息，则会由一个独立的线程来监测该任务执行的超时状况 </pre>
     */
    protected class PendingRequest extends IpcCallback.Stub implements Runnable {
        /**
         * Request arguments, passed back to the callback on both the response and the failure
         * paths.
         */
        private BundleBean args;
        private Callback2 callback;

        /**
         * 允许默认的150秒的等待送入串
         */
        private long timeout = 150000L;
        /**
         * Once completed is true, the callback receives nothing more. sent becomes true only after
         * sendRequest returns, and failSentRequests uses it to decide which requests a dead
         * service has taken with it.
         */
        protected volatile boolean completed = false;
        protected volatile boolean sent = false;
        /**
         * Reported to handleCode by run(). failAllRequests and failSentRequests overwrite it
         * before running the request.
         */
        public int resultCode = 528;// 默认为超时的错

        /**
         * completed starts out false, so markCompleted(false) changes nothing and cancels nothing.
         */
        public PendingRequest(int requestType, BundleBean request, Callback2 callback, long timeout) {
            this.setRequestType(requestType);
            this.setRequest(request);
            this.setCallback(callback);
            this.setTimeout(timeout);
            markCompleted(false);
        }

        public PendingRequest(int requestType, BundleBean request, Callback2 callback) {
            this(requestType, request, callback, 150000L);
        }

        /**
         * A new request resets the disconnect counter, which re-enables rebinding after repeated
         * disconnects. Only requests with a callback are put into pendingRequests and timed. The
         * binder call then runs on the invoker thread, where getIpcService can block for minutes.
         */
        public void send() {
            disconnectCount = 0;// 连续断开次数清零
            if (this.callback != null) {
                scheduleRequest(this);
            }
            postToInvoker(new RemoteCall() {
                @Override
                public void execute() throws RemoteException {
                    if (!isCompleted()) {
                        IpcService ipc = getIpcService();
                        if (ipc != null) {
                            // If sendRequest throws, sent stays false. failSentRequests then skips
                            // the request, and its timeout still applies.
                            setSent(false);
                            ipc.sendRequest(requestType, getRequest().getBundle(), PendingRequest.this);
                            setSent(true);
                        } else {
                            timeoutThread.getHandler().removeCallbacks(this, this);
                            // When no binder could be obtained, the request fails at once through
                            // run() with its current resultCode, normally 528.
                            PendingRequest.this.run();
                        }
                    }
                }
            });
        }

        @Override
        public void onResponse(Bundle data) throws RemoteException {
            callbackThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Marks the start of this callback. The watchdog started next compares its own
                    // copy of this value against the field.
                    bizGuard = System.currentTimeMillis();
                    // 当进行业务回调的时候
                    WnsLog.debug("WnsClient", "bizcallback begin, guard = " + bizGuard + ", args = "
                            + String.valueOf(args));

                    BizCallbackGuard bizCallbackGuard = new BizCallbackGuard(bizGuard);
                    bizCallbackGuard.start();

                    // 进行业务回调
                    try {
                        // 取出业务回调实例
                        Callback2 cb = callback;
                        if (cb != null && !isCompleted()) {
                            boolean success = cb.handleBundle(args, data);
                            if (success) {
                                markCompleted(success);
                            }
                        }
                    } catch (Exception e) {
                        WnsLog.error("Binder", "Remote Exception Protection : ", e);
                    }
                    bizCallbackGuard.cancel();

                    WnsLog.debug("WnsClient", "bizcallback end, guard = " + bizGuard + ",cost(ms) = "
                            + (System.currentTimeMillis() - bizGuard));
                    // Zero marks the callback as finished, so a watchdog that fires late sees a
                    // different value and reports nothing.
                    bizGuard = 0;// 标记业务回调已经完成
                }
            });
        }

        @Override
        public void run() {
            Callback2 cb = this.callback;
            if (cb != null && !isCompleted()) {
                markCompleted(true);
                cb.handleCode(this.args, this.resultCode);
            }
        }

        // Getter and Setter
        public final BundleBean getRequest() {
            return this.args;
        }

        public final void setRequest(BundleBean request) {
            this.args = request;
        }

        public final void setCallback(Callback2 callback) {
            this.callback = callback;
        }

        public final void setRequestType(int requestType) {
            this.requestType = requestType;
        }

        private int requestType;

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public long getTimeout() {
            return this.timeout;
        }

        private boolean isCompleted() {
            synchronized (this) {
                return completed;
            }
        }

        /**
         * Acts only when the value changes. A change to true unregisters the request through
         * cancelRequest.
         */
        private void markCompleted(boolean completed) {
            if (this.completed != completed) {
                synchronized (this) {
                    this.completed = completed;
                }
                if (completed) {
                    cancelRequest(this);
                }
            }
        }

        public boolean isSent() {
            return sent;
        }

        public void setSent(boolean sent) {
            this.sent = sent;
        }
    }

    /**
     * 事件侦听，主要处理一些内部事件
     */
    WnsEventObserver clientListener = new WnsEventObserver() {

        // Keys are made case-insensitive before the update. The bind wait limits are persisted to
        // ClientConfig, and getIpcService reads them when its next wait begins.
        @Override
        public void onDataEvent(Map<String, Map<String, Object>> evts) {
            evts = CaseInsensitiveHashMap.transform(evts);
            config.update(evts);
            ClientConfig.putLong("BindWaitTimeMin", config.getLong("BindWaitTimeMin", 20000L));
            ClientConfig.putLong("BindWaitTimeMax", config.getLong("BindWaitTimeMax", 60000L));
            ClientConfig.commit();
        }

        // The remaining event kinds need no handling in this listener. Other observers still
        // receive them from notifyObservers.
        @Override
        public void onLongEvent(long evt) {

        }

        @Override
        public void onLongIntEvent(long uin, int event) {

        }

        @Override
        public void onLongIntStringEvent(long uin, int event, String id) {

        }

        @Override
        public void onNamedEvent(int evt, String info) {

        }

        @Override
        public void onOtherEvent(Message msg) {

        }

        @Override
        public void onPairEvent(int fromStatus, int toStatus) {

        }

        @Override
        public void onServiceReset() {

        }

        @Override
        public void onStatus(int status) {

        }

        @Override
        public void onStringIntEvent(String code, int value) {

        }

        @Override
        public void onDetailEvent(int evt, String info, String detail) {

        }

        @Override
        public void onTimeEvent(int key, long time) {

        }
    };
    /**
     * <pre>
     * 当前正在执行业务回调的guard，如果该对象不等与0，则说明有业务回调还没有结束</pre>
     */
    private volatile long bizGuard = 0;

    /**
     * <br>
     * 当前业务回调统计拦截器
     *
     */
    protected class BizCallbackGuard implements Runnable {
        /**
         * guard holds the start time of the callback being watched. If bizGuard still equals it
         * after timeoutMs, the same callback is still running. For example, a callback that starts
         * at T and is still running at T+10 s is reported with an elapsed time of at least 10000,
         * together with the callback thread's current stack.
         */
        private long guard = 0;
        // 回调超时时间
        private long timeoutMs = 10000;

        public BizCallbackGuard(long guard) {
            this.guard = guard;
        }

        @Override
        public void run() {
            if (guard == bizGuard) {
                // 设置回调超时堆栈信息
                RuntimeException e = new RuntimeException("business callback timeout, please check!");
                try {
                    e.setStackTrace(callbackThread.getThread().getStackTrace());
                    WnsLog.error("BizCallbackMonitor", "bizCenter thread blocking, asyncDealGuard = " + guard, e);
                    String errMsg = Log.getStackTraceString(e);
                    ReportParams param = StatsManager.getInstance().createReportParams();
                    param.put(9, timeoutMs);
                    param.put(10, "wns.callback.monitor");
                    param.put(12, System.currentTimeMillis() - guard);
                    param.put(11, 0);
                    param.put(17, errMsg);
                    StatsManager.getInstance().report(param);
                    // Flushes and uploads at once, rather than waiting for a later batch.
                    StatsManager.getInstance().flush();
                    StatsManager.getInstance().upload();
                } catch (Throwable t) {
                    WnsLog.error("WnsClient", "BizCallbackMonitor", t);
                }
            }
        }

        /**
         * The guard is its own token, so cancel removes only this guard's pending check.
         */
        public void start() {
            timeoutThread.getHandler().postDelayed(this, timeoutMs);
        }

        public void cancel() {
            timeoutThread.getHandler().removeCallbacks(this, this);
        }
    }

    /**
     * 请求注册，形成一个新的待处理请求
     */
    private void scheduleRequest(PendingRequest request) {
        // A timeout of 0 or 1 ms sets no timer, but the request is still tracked. The request is
        // both the Runnable and the token, so cancelRequest can remove exactly its timer.
        if (request.getTimeout() > 1) {
            // 启动倒计时
            timeoutThread.getHandler().postAtTime(request, request, SystemClock.uptimeMillis() + request.getTimeout());
        }
        synchronized (pendingRequests) {
            pendingRequests.add(request);
        }
    }

    /**
     * 取消待处理请求
     */
    private void cancelRequest(PendingRequest request) {
        // Removes the timer under the set's monitor, so the removal and the timer cancellation
        // happen together with respect to the other users of the set.
        synchronized (pendingRequests) {
            timeoutThread.getHandler().removeCallbacks(request, request);
            pendingRequests.remove(request);
        }
    }

    /**
     * 使所有待处理请求以指定结果码失败
     */
    private void failAllRequests(int resultCode) {
        // Copies and clears the set under the lock, then runs the callbacks outside it and on the
        // caller's thread, not on the callback thread. Callbacks therefore do not hold the monitor
        // while they run.
        HashSet<PendingRequest> failed = null;
        synchronized (pendingRequests) {
            failed = new HashSet<PendingRequest>(pendingRequests);
            pendingRequests.clear();
        }
        if (failed != null) {
            for (PendingRequest request : failed) {
                timeoutThread.getHandler().removeCallbacks(request, request);
                request.resultCode = resultCode;
                request.run();
            }
        }
    }

    /**
     * 当远程服务挂了的时候，可以统一使已发出的本地操作失败
     */
    private void failSentRequests(int resultCode) {
        // Only requests that reached the service are failed. Requests not yet sent stay in the set
        // with their timers intact.
        HashSet<PendingRequest> failed = null;
        synchronized (pendingRequests) {
            failed = new HashSet<PendingRequest>();
            for (Iterator<PendingRequest> iter = pendingRequests.iterator(); iter.hasNext();) {
                PendingRequest req = iter.next();
                if (req.isSent()) {
                    failed.add(req);
                    iter.remove();
                }
            }
        }
        if (failed != null) {
            for (PendingRequest request : failed) {
                timeoutThread.getHandler().removeCallbacks(request, request);
                request.resultCode = resultCode;
                request.run();
            }
        }
    }

    /**
     * 业务调用接口
     *
     * @param args
     * @param callback
     */
    public void sendRequest(AuthArgs args, TicketCallback callback) {
        // Uses the default timeout of 150 s.
        PendingRequest request = new PendingRequest(1, args, callback);
        request.send();
    }

    public void sendSyncRequest(AccountSettings args, AccountCallback callback) {
        PendingRequest request = new PendingRequest(4, args, callback);
        request.send();
    }

    /**
     * 业务调用接口
     *
     * @param args
     * @param callback
     */
    public void sendLongRequest(TransferArgs args, TransferCallback callback) {
        // Adds 90 s to the transfer's own timeout. For example, an args timeout of 30000 gives
        // 120000 ms.
        PendingRequest request = new PendingRequest(9, args, callback, args.getTimeout() + 90000L);
        request.send();
    }

    public void sendQueryRequest(ReportLogArgs args, DefaultCallback callback) {
        PendingRequest request = new PendingRequest(8, args, callback);
        request.send();
    }

    /**
     * 登出指令
     *
     * @param args
     * @param callback
     */
    public void sendLogout(LoginAccount args, ResultCodeCallback callback) {
        // Every pending request fails with 583 before the logout is queued. The logout itself gets
        // 20 s when the server is to be told, and 15 s otherwise.
        WnsLog.warn("WnsClient", "Clear All Pendin' Request For LOGOUT");
        failAllRequests(583);
        long timeout = args.isTellServer() ? 20000L : 15000L;
        PendingRequest request = new PendingRequest(6, args, callback, timeout);
        request.send();
    }

    /**
     * 获取当前服务中正在执行的任务信息
     *
     * @return
     */
    public Map<Long, String> getRunningTasks() {
        // Calls the binder on the caller's thread. Returns null when there is no binder, or when
        // the call throws RemoteException or ClassCastException.
        if (isServiceConnected()) {
            try {
                return this.ipcService.getRunningTasks();
            } catch (RemoteException e) {
            } catch (ClassCastException cce) {
                WnsLog.error("WnsClient", "Cannot use the Map", cce);
            }
        }
        return null;
    }

    /**
     * The server info is sent even when customizeServer is null. The Bundle then carries a null
     * entry under the key.
     */
    public void pushServerInfo() {
        Bundle data = new Bundle();
        data.putParcelable("ipc.server.info", this.customizeServer);
        if (this.customizeServer != null) {
            WnsLog.info("WnsClient", "Set customizeServer =>" + this.customizeServer);
        }
        setExtraInfos("ipc.server.info", data);
    }

    /**
     * 设置额外的连接信息
     *
     * @param srcKey
     * @param data
     *
     */
    public void setExtraInfos(final String srcKey, final Bundle data) {
        // Returns as soon as the call is posted, so the logged cost covers only the posting. The
        // remote call may later wait in getIpcService for a binder.
        long startTime = System.currentTimeMillis();

        RemoteCall r = new RemoteCall() {

            @Override
            public void execute() throws RemoteException {
                IpcService ipc = getIpcService();
                if (ipc != null) {
                    ipc.setExtraInfos(srcKey, data);
                }
            }
        };
        postToInvoker(r);

        BaseLogger.log("setExtraInfos cost=" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 设置键值对参数，通知Service使用 <br>
     * 例如: wns.debug.ip、idle.timespan
     *
     * @param key
     *            键值名称
     * @param value
     *            值
     */
    public void setExtraParams(final String key, final String value) {
        // Unlike putExtraParam, the value is not remembered, so it is not resent after a
        // reconnect. The background flag is the one exception, since onServiceConnected sends it
        // again.
        long startTime = System.currentTimeMillis();

        this.postToInvoker(new RemoteCall() {
            @Override
            public void execute() throws RemoteException {
                IpcService ipc = getIpcService();
                if (ipc != null) {
                    ipc.setExtraParams(key, value);
                }
            }
        });

        BaseLogger.log("setExtraParams cost=" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 存储设备信息参数并推送到服务.
     *
     * @param key Key.
     * @param value Value.
     */
    public void putExtraParam(final String key, final String value) {
        // The value is stored before it is pushed, so flushExtraParams resends it after each
        // reconnect.
        this.extraParams.put(key, value);
        this.postToInvoker(new RemoteCall() {
            @Override
            public void execute() throws RemoteException {
                IpcService ipc = getIpcService();
                if (ipc != null) {
                    ipc.setExtraInfo("extra.deviceinfos", key, value);
                }
            }
        });
    }

    /**
     * 刷新设备信息.
     */
    private void flushExtraParams() {
        // Writing back keys that already exist does not change the HashMap's structure. Iterating
        // the map while putExtraParam writes those same keys back therefore does not throw.
        for (Map.Entry<String, String> entry : this.extraParams.entrySet()) {
            this.putExtraParam(entry.getKey(), entry.getValue());
        }
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * null means it was never set. When it is set, onServiceConnected sends it to the service as
     * idle.timespan.
     */
    protected Boolean background = null;

    /**
     * 客户端指定服务器
     *
     * @param type
     * @param accAddress
     * @param operator
     * @param bizBuf
     */
    public void setCustomizeServer(String type, String accAddress, Operator operator, byte[] bizBuf) {
        // Stores the value only. It reaches the service through pushServerInfo, which runs on the
        // next healthy connection or on an explicit call.
        customizeServer = new CustomizeServer();
        customizeServer.setType(type);
        customizeServer.setAccAddress(accAddress);
        customizeServer.setOperator(operator);
        customizeServer.setBizBuf(bizBuf);
    }

    public void setDefaultCustomizeServer(String type, String accAddress) {
        // Uses Operator.Unknown and no biz buffer.
        this.setCustomizeServer(type, accAddress, Operator.Unknown, null);
    }

    /**
     * Goes straight through the binder on the caller's thread. When there is no binder, the ack is
     * dropped and not queued.
     */
    public void ackPush(long ackNo, long uin) {
        if (isServiceConnected()) {
            try {
                this.ipcService.ackPush(ackNo, uin);
            } catch (RemoteException e) {
                WnsLog.error("WnsClient", "", e);
            }
        } else {
            WnsLog.info("WnsClient", "service not available, client ack push failed");
        }
    }
}
