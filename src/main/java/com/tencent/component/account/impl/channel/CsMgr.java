/*
 * Owns the WNS client and carries login, logout and request traffic through it. init must run
 * first: it builds the client, registers a ChannelObserver, starts the service and starts the
 * success-rate statistics. Most other methods then use wnsClient without a null check. A request
 * goes out in one of two ways. It is either sent directly by command name and answered in
 * replyCallback, or wrapped in a ForwardReq with the account's credentials and answered in
 * forwardCallback. Forwarded tasks sit in pendingRequests, which the reply handler and a delayed
 * timeout check both consult under a lock, so whichever runs first claims the attempt.
 */
package com.tencent.component.account.impl.channel;

import android.content.Context;

import com.tencent.component.account.impl.channel.ErrorMessages.TaskInfo;
import com.tencent.component.account.impl.common.AccountInfo2;
import com.tencent.component.account.impl.listener.KickoutListener;
import com.tencent.account_customized.impl.protocol.wnshead;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.component.utils.GzipUtils;
import com.tencent.component.utils.HexUtils;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.client.WnsLog;
import com.tencent.wns.client.WnsServiceHost;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.data.Client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 包括 wns 后台的一些逻辑依赖，心跳，前后台切换等
 *
 */
public class CsMgr implements LoginPlatform, BackgroundTaskRunner.TaskOwner {

    final String logTag = "cs_log";

    /**
     * Minimum gap between two WNS log uploads in reportWnsLog: 10 minutes.
     */
    final long reportIntervalMs = 10 * 60 * 1000;
    /**
     * One hour, passed to scheduleTaskWithInterval when reportWnsLog schedules the report.
     */
    final long reportTimeoutMs = 60 * 60 * 1000;

    /**
     * Thread name for the delayed timeout checks posted from send.
     */
    final String callbackThreadName = "WNSTHREAD";

    WnsClient wnsClient;
    ChannelObserver channelObserver;
    HeartBeatManager heartbeat;
    KickoutListener kickoutListener;
    AccountInfo2 accountInfo;

    /**
     * Forwarded tasks whose reply has not been handled yet. send, the timeout runnable and
     * forwardCallback all lock on the set itself before touching it. Membership uses TaskInfo's
     * equals and hashCode.
     */
    Set<TaskInfo> pendingRequests = new HashSet<TaskInfo>();

    CsSucceedRateMonitor statistics = new CsSucceedRateMonitor();

    /**
     * Uin from the last login. logout uses it and then clears it, so a second logout without a new
     * login does nothing.
     */
    String account;

    boolean testEnv = false;

    /**
     * Static, so every CsMgr instance in the process shares the report interval.
     */
    static long lastReportTime = 0;

    public CsMgr() {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    public void release() {
        // Only logs the result; init must have created wnsClient before this call.
        wnsClient.startServiceAndNotify(true, new IpcCallbacks.ResultCodeCallback() {
            @Override
            public void handleResult(BundleBean.LoginAccount loginAccount, BundleBean.ResultCodeArgs result) {
                Logger2.verbose(logTag, "wns logout " + result);
            }
        });
    }

    public void startHearbeat() {
        // Does nothing before init, because init creates the heartbeat manager.
        if (heartbeat != null)
            heartbeat.start();
    }

    /**
     * 没有 heartbeat时不需要进行设置
     */
    public void stopHearbeat() {
        if (heartbeat != null)
            heartbeat.stop();
    }

    public void setBackground(boolean background) {
        // Passes the background flag straight to the client's idle timespan setting.
        wnsClient.setIdleTimespan(background);
    }

    public void setKickoffListener(KickoutListener listener) {
        this.kickoutListener = listener;
    }

    public WnsClient getClient() {
        return wnsClient;
    }

    /**
     * 初始化 wns 客户端
     */
    public void init(KickoutListener kickoutListener, AccountInfo2 info, boolean testEnv) {
        accountInfo = info;
        this.testEnv = testEnv;
        this.kickoutListener = kickoutListener;

        heartbeat = new HeartBeatManager(info);

        Client client = new Client();
        client.setAppId(AppConfig.getWnsAppId());
        client.setBuild("1");
        // The QUA string is chosen by testEnv.
        client.setQUA(
                testEnv ? "V1_AND_LITELIVE_1.4.0_1000_RDM_A" : "V1_AND_LITELIVE_1.4.0_1000_RDM_B");

        client.setVersion("1.0");
        client.setRelease(1);

        wnsClient = new WnsClient(client);

        // The observer receives the same kickout listener passed to init.
        channelObserver = new ChannelObserver(kickoutListener);

        wnsClient.addObserver(channelObserver);

        if (testEnv) {
            Logger2.verbose(logTag, "wns in test env");
            wnsClient.setDebugServer("203.0.113.24:80"); // 测试环境
        } else {
            Logger2.verbose(logTag, "wns in real env");
            wnsClient.setDebugServer((String) null);
        }

        // The start result arrives through the callback and is only logged.
        wnsClient.startService2(new WnsServiceHost.StartCallback() {
            @Override
            public void onStartResult(WnsServiceHost.ServiceStartResult result) {
                Logger2.verbose(logTag, "wns start service: " + result);
            }
        });

        wnsClient.prepareService();

        // Statistics start once the client is set up; send and both transfer callbacks record
        // successes and failures into them.
        statistics.start();
    }

    public void logout(final IpcCallbacks.ResultCodeCallback callback) {
        // Does nothing before init or when no login has recorded an account.
        if (wnsClient != null && account != null) {
            wnsClient.logout(account, true, callback);
            account = null;
        }
    }

    /**
     * 登陆验证
     */
    public void loginAuth(String nameAccount, String pass, int loginRes,
            IpcCallbacks.TicketCallback ticketCallback) {

        Logger2.error(logTag, nameAccount);

        wnsClient.sendRequest(nameAccount, pass, loginRes, ticketCallback);
    }

    /**
     * 登录 wns 服务
     *
     * @param uin
     *            登录方的 uin
     * @param accountCallback
     *            登陆结果回调
     */
    public void login(String uin, int timeout, IpcCallbacks.AccountCallback accountCallback) {
        // The uin is stored before the packet is sent, so logout can use it even if this login
        // later fails.
        account = uin;
        wnsClient.sendPacket(uin, uin, false, true, 1, accountCallback, timeout);
    }

    /**
     * 向 wns 后台写数据
     */
    public void send(final String cmd, final TaskInfo task) {

        // The direct path sends the payload unchanged under the given command with a 25 s timeout.
        // The task travels along as the value so that replyCallback can get it back. This path
        // uses neither pendingRequests nor a timeout check.
        BundleBean.TransferArgs ta = new BundleBean.TransferArgs();
        ta.setCommand(cmd);
        ta.setBizData(task.payload);
        ta.setTimeout(25 * 1000);
        ta.setValue(task);

        wnsClient.sendLongRequest(ta, replyCallback);

    }

    /**
     * 向相应的 cmd 发送数据
     */
    public void send(final TaskInfo task) {
        // Until accountInfo is set by init, the task is dropped and none of its callbacks run.
        if (accountInfo == null)
            return;

        // 使用 accinfo 作为转发数据
        Logger2.debug(logTag,
                "retry#" + task.retryTimes + " cmd/subcmd 0x" + Integer.toHexString(task.cmdId)
                        + "/0x" + Integer.toHexString(task.flags));

        // A task with a command name takes the direct path; any other task is forwarded by its
        // numeric command id and flags.
        if (task.cmdName != null) {
            send(task.cmdName, task);
        } else {
            // The task is added before the request goes out, so a fast reply in forwardCallback
            // still finds it pending.
            synchronized (pendingRequests) {
                pendingRequests.add(task);
            }

            // Wraps the raw payload with credentials and identity taken from accountInfo,
            // including a2 as a hex string, uin and tinyId.
            wnshead.ForwardReq req = new wnshead.ForwardReq();
            req.platform.set(AppConfig.getSdkId());
            req.a2.set(HexUtils.bytesToHex(accountInfo.a2));
            req.busi_buf.set(ByteStringMicro.copyFrom(task.payload));
            req.version.set(DeviceInfo.getVersionName());
            req.version_code.set(DeviceInfo.getVersionCode());
            req.uid.set(accountInfo.uin);
            req.tinyid.set(accountInfo.tinyId);
            req.stream_type.set(1); // 返回 gzip 包

            if (accountInfo.extraKey != null)
                req.original_key.set(new String(accountInfo.extraKey));
            // loginType 0 sends originalQq as the original id, and any other value sends openId.
            // The type is sent shifted up by one, so 0 becomes 1 and 1 becomes 2.
            req.original_id_type.set(accountInfo.loginType + 1); // identifier_type 从 1 开始
            if (accountInfo.loginType == 0) {
                req.original_id.set(String.valueOf(accountInfo.originalQq));
            } else {
                req.original_id.set(String.valueOf(accountInfo.openId));
            }

            if (accountInfo.extraKey != null)
                req.original_key.set(new String(accountInfo.extraKey));

            // 添加后台在线发送cmd、subcmd协议
            String cmd = String.format("ilive.commproxy.noauth.0x%x_0x%x", task.cmdId, task.flags);

            // The command is built from the ids in hex. For example, cmdId 0x1 and flags 0x2a give
            // ilive.commproxy.noauth.0x1_0x2a.
            BundleBean.TransferArgs ta = new BundleBean.TransferArgs();
            ta.setCommand(cmd);
            ta.setBizData(req.toByteArray());
            ta.setTimeout(25 * 1000);
            ta.setValue(task);

            wnsClient.sendLongRequest(ta, forwardCallback);

            // sentTime is used here as the timeout delay, and 0 or less means 20 s. A task still
            // pending on the same attempt when this runs is counted as a failure even without a
            // timeout callback. It is then removed, so a later reply is logged as expired and
            // dropped.
            final int attempt = task.retryTimes;
            BackgroundTaskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (pendingRequests) {
                        // Comparing retryTimes with the captured attempt stops an older check from
                        // failing a task that has been resent since. Each resend lowers retryTimes
                        // before it calls send again.
                        if (pendingRequests.contains(task) && task.retryTimes == attempt) {
                            statistics.recordFailure(task.cmdId, task.flags);
                            pendingRequests.remove(task);
                            if (task.timeoutCallback != null) {
                                Logger2.error(logTag, "wns timeout 0x" + Integer.toHexString(task.cmdId)
                                        + "/0x" + Integer.toHexString(task.flags));
                                task.timeoutCallback.onTimeout();
                            }
                        }
                    }
                }

            }, task.sentTime > 0 ? task.sentTime : 20000L, callbackThreadName);
        }
    }

    private void recordEvent(String key, int value) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(key, String.valueOf(value));
    }

    public void uninit() {
        wnsClient.stopService(true);

        // Cancels background tasks posted with this manager as owner, such as the response
        // deliveries in forwardCallback.
        BackgroundTaskRunner.cancelAll(this);
    }

    /**
     * 上报 wns 日志，两次上报之间至少间隔 reportIntervalMs
     */
    private void reportWnsLog() {

        long now = System.currentTimeMillis();

        // 已经过期的时间需要重新进行上报
        if (now < lastReportTime || now - lastReportTime > reportIntervalMs) {
            Logger2.info(logTag, "wnsLogReport,title=wns_cmd_report,content=report");
            lastReportTime = now;
            // Logs are flushed first, and the report is scheduled 5 s later on the COLORLOG
            // thread.
            WnsLog.flush();
            // 使用延时任务
            BackgroundTaskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // accountInfo is read when the runnable runs, so the uin is the one current at
                    // that moment. Any exception from scheduling is swallowed.
                    long uin = accountInfo.uin;
                    try {
                        getClient().scheduleTaskWithInterval(uin, "wns_cmd_report", "report",
                                System.currentTimeMillis(), reportTimeoutMs, "", null);

                    } catch (Exception e) {

                    }
                }
            }, 5000, "COLORLOG");
        }
    }

    IpcCallbacks.TransferCallback forwardCallback = new IpcCallbacks.TransferCallback() {
        @Override
        public void handleTransfer(BundleBean.TransferArgs args, BundleBean.TransferResult result) {
            // The value is the task object that send attached to the transfer.
            final TaskInfo task = (TaskInfo) args.getValue();
            if (task == null)
                return;

            synchronized (pendingRequests) {
                // Only the handler that removes the task from the set goes on. If the timeout
                // check has already removed it, this reply is dropped.
                if (!pendingRequests.contains(task)) {
                    Logger2.verbose(logTag, "expired 0x" + Integer.toHexString(task.cmdId) + "/0x"
                            + Integer.toHexString(task.flags));
                    return;
                } else {
                    Logger2.verbose(logTag, "wns succeed back 0x" + Integer.toHexString(task.cmdId)
                            + "/0x" + Integer.toHexString(task.flags));
                    pendingRequests.remove(task);
                }
            }

            // A cancelled task has already been removed from the pending set above, so it neither
            // times out nor retries, and none of its callbacks run.
            if (task.cancelled) {
                Logger2.debug(logTag, "请求已取消");
                return;
            }

            int wnsCode = result.getWnsCode();
            if (wnsCode == 0) {
                int bizCode = result.getBizCode();
                if (bizCode == 0) {
                    statistics.recordSuccess();

                    byte[] rspBytes = result.getBizBuffer();
                    final wnshead.ForwardRsp rsp = new wnshead.ForwardRsp();
                    try {
                        // Parses the ForwardRsp envelope. A parse failure takes the retry path in
                        // the catch below.
                        rsp.mergeFrom(rspBytes);

                        byte[] busiData = rsp.busi_buf.get().toByteArray();
                        // stream_type 1 marks a gzip body, matching the stream_type that send
                        // requested. If decompression fails, busiData becomes null and no response
                        // is delivered.
                        if (rsp.stream_type.has() && rsp.stream_type.get() == 1) {
                            try {
                                busiData = GzipUtils.decompress(busiData);
                            } catch (Exception e) {
                                Logger2.printException(e);
                                busiData = null;
                            }
                        }

                        if (busiData != null) {
                            final byte[] datac = busiData;
                            // The response callback runs on the background runner under this
                            // manager as owner, not on the transfer thread, so uninit can cancel
                            // it.
                            BackgroundTaskRunner.post(CsMgr.this, new Runnable() {
                                @Override
                                public void run() {
                                    // Nothing is delivered when the response has no busi_buf
                                    // field.
                                    if (task.responseCallback != null && rsp.busi_buf.has()) {
                                        task.responseCallback.onResponse(datac);
                                    }
                                }
                            });
                        }

                        // report equal to 1 asks for a WNS log upload, which reportWnsLog
                        // throttles.
                        if (rsp.report.has() && rsp.report.get() == 1) {
                            // 上报 wns 日志
                            reportWnsLog();
                        }

                    } catch (InvalidProtocolBufferMicroException e) {
                        // Pre-decrement: a task that starts with retryTimes 3 is sent at most
                        // three times. 3 becomes 2 and it is resent, 2 becomes 1 and it is resent,
                        // 1 becomes 0 and the error callback runs. A timeout never retries.
                        if (--task.retryTimes > 0) {
                            send(task);
                        } else {
                            if (task.errorCallback != null) {
                                // 1000001 is the error code reported when a forward response
                                // cannot be parsed.
                                task.errorCallback.onError(1000001, "解析出错");
                            }
                        }
                    }
                } else {
                    Logger2.error(logTag, "业务后台错误(0x" + Integer.toHexString(task.cmdId) + "/0x"
                            + Integer.toHexString(task.flags) + "#" + bizCode + ")");
                    statistics.recordFailure(task.cmdId, task.flags, bizCode, false);
                    recordEvent("biz", bizCode);

                    // Business errors retry with the same countdown as parse errors.
                    if (--task.retryTimes > 0) {
                        send(task);
                    } else {
                        if (task.errorCallback != null) {
                            task.errorCallback.onError(bizCode, "业务后台错误" + bizCode);
                        }

                        // After retries run out, the error body is still parsed, only to honour a
                        // report request. Any failure here is ignored.
                        try {
                            byte[] rspBytes = result.getBizBuffer();
                            if (rspBytes != null && rspBytes.length > 0) {
                                wnshead.ForwardRsp rsp = new wnshead.ForwardRsp();
                                rsp.mergeFrom(rspBytes);
                                if (rsp.report.has() && rsp.report.get() == 1) {
                                    // 上报 wns 日志
                                    reportWnsLog();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } else {
                Logger2.error(logTag, "WNS后台错误：" + ErrorMessages.getErrorMessage(wnsCode) + "(0x"
                        + Integer.toHexString(task.cmdId) + "/0x" + Integer.toHexString(task.flags)
                        + "#" + wnsCode + ")");

                statistics.recordFailure(task.cmdId, task.flags, wnsCode, true);
                recordEvent("wns", wnsCode);

                // WNS-level errors use the same retry countdown.
                if (--task.retryTimes > 0) {
                    send(task);
                } else {
                    if (task.errorCallback != null) {
                        task.errorCallback.onError(wnsCode,
                                "WNS后台错误：" + ErrorMessages.getErrorMessage(wnsCode));
                    }
                }
            }
        }
    };

    /**
     * Handles replies on the direct path. It has no pending set, no retries and no gzip handling,
     * and it passes the business buffer to the response callback on the thread that delivers the
     * transfer result.
     */
    IpcCallbacks.TransferCallback replyCallback = new IpcCallbacks.TransferCallback() {

        @Override
        public void handleTransfer(BundleBean.TransferArgs args, BundleBean.TransferResult result) {
            TaskInfo task = (TaskInfo) args.getValue();
            if (task == null)
                return;

            int wnsCode = result.getWnsCode();
            if (wnsCode == 0) {
                int bizCode = result.getBizCode();
                if (bizCode == 0) {
                    statistics.recordSuccess();

                    if (task.responseCallback != null) {
                        byte[] bytes = result.getBizBuffer();
                        task.responseCallback.onResponse(bytes);
                    }
                } else {
                    Logger2.error(logTag, "业务后台错误(0x" + Integer.toHexString(task.cmdId) + "/0x"
                            + Integer.toHexString(task.flags) + "#" + bizCode + ")");
                    statistics.recordFailure(task.cmdId, task.flags, bizCode, false);
                    if (task.errorCallback != null) {
                        task.errorCallback.onError(bizCode, "业务后台错误" + bizCode);
                    }
                }
            } else {
                Logger2.error(logTag, "WNS后台错误：" + ErrorMessages.getErrorMessage(wnsCode) + "(0x"
                        + Integer.toHexString(task.cmdId) + "/0x" + Integer.toHexString(task.flags)
                        + "#" + wnsCode + ")");
                statistics.recordFailure(task.cmdId, task.flags, wnsCode, true);
                if (task.errorCallback != null) {
                    task.errorCallback.onError(wnsCode,
                            "WNS后台错误：" + ErrorMessages.getErrorMessage(wnsCode));
                }
            }

        }

    };

    public void setOnChannelEvent(ChannelService.ChannelEventListener listener) {
        if (channelObserver != null)
            channelObserver.setListener(listener);
    }

    // 这些 wns 错误码表示网络不可用
    public static boolean isNetworkAvaiable(int wnsCode) {
        // Returns false only for the seven listed codes, and true for any other code, including 0.
        switch (wnsCode) {
            case 513:
            case 514:
            case 515:
            case 516:
            case 519:
            case 528:
            case 532:
                return false;
            default:
                return true;
        }
    }

}
