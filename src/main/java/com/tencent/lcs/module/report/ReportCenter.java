/*
 * Collects report events and ships them in batches. Each event arrives as a Bundle, from process
 * with flag 1 or from the account report bus, gets common fields added on ReportCacheThread and
 * becomes a ReportRecord in the ReportCache. Two self-reposting tasks follow: cacheTask flushes
 * the cache to storage every 10 s, and sendTask every 30 s asks the sender whether it may send
 * and, if so, uploads the pending packets. Failed packets return through onFail and are stored
 * again. onCreate must run before setAccount, since init creates the cache that setAccount
 * configures.
 */
package com.tencent.lcs.module.report;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.tencent.beacon.event.UserAction;
import com.tencent.component.account.impl.ReportBundle;
import com.tencent.component.account.impl.channel.CsMgr;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.core.storage.impl.ReportDataTable;
import com.tencent.component.interfaces.account.Account;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;
import com.tencent.lcs.service.reqrsp.RequestHandler;
import com.tencent.lcs.service.reqrsp.ToService;

import java.util.ArrayList;

public class ReportCenter implements LcsRuntimeComponent, ReportSender.ReportCallback, RequestHandler {

    /**
     * Copied into every report as "startsrc"; flag 2 messages replace it, and a missing value
     * falls back to "def".
     */
    String startSrc = "def";

    @Override
    public int what() {
        return 4;
    }

    @Override
    public void process(ToService message) {
        Bundle data = message.payload;
        // Flags other than 1, 2 and 3 are ignored.
        switch (message.flags) {
            case 1:
                packAndCacheReportData(data);
                break;
            case 2:
                startSrc = data.getString("KEY_START_SRC");
                if (startSrc == null)
                    startSrc = "def";
                Logger2.debug("lcs_report_log", "Start Src " + startSrc);
                break;
            case 3:
                long uin = data.getLong("KEY_COLOR_UIN");
                String taskId = data.getString("KEY_COLOR_TITLE");
                String taskMsg = data.getString("KEY_COLOR_CONTENT");
                // Flag 3 passes uin, title and content to the CsMgr client's scheduleTask along
                // with the current time, so the CsMgr component must already be registered with
                // the runtime.
                CsMgr csMgr = LcsRuntime.getInstance().getComponent(CsMgr.class);
                csMgr.getClient().scheduleTask(uin, taskId, taskMsg, System.currentTimeMillis(), "", null);
                break;
        }
    }

    Context context;

    @Override
    public void onCreate(Context context) {
        this.context = context;
        try {
            // The configuration is fixed; if init throws, the exception is dropped and the account
            // report subscription below is still set up.
            init(new ReportConfig
                    .Builder()
                    .setTableName("b_sng_im_personal_live")
                    .setModuleName("personal_live_base")
                    .setBizId("default")
                    .setAppKey("default")
                    .setOperName("default")
                    .setHost("report.service.example")
                    .setAppId(8000)
                    .setContext(context)
                    .setEnabled(true)
                    .build());
        } catch (Exception e) {

        }

        // Account reports take the same path as flag 1 messages.
        accountReportBus.subscribe(new EventHandler<ReportBundle>() {
            @Override
            public void onEvent(ReportBundle reportBundle) {
                Logger2.error("account_report", "recv account report");
                packAndCacheReportData(reportBundle.bundle);
            }
        });
    }


    @Override
    public void onDestroy() {
        accountReportBus.unsubscribe();
    }

    /**
     * 初始化需要的对象
     */
    public void init(ReportConfig conf) {
        // Of the config, only tableName, moduleName and enabled are read; the first two become the
        // default bid and tid of every record.
        bid = conf.tableName;
        tid = conf.moduleName;
        logEnabled = conf.enabled;

        // 网络环境
        networkType = NetworkTypeHelper.getNetworkTypeCode(context);
        clientId = String.valueOf(DeviceInfo.getVersionCode());
        appVersion = DeviceInfo.getVersionName();
        // The SDK id, as a string, becomes the channel id unless it equals 401, in which case the
        // channel from DeviceInfo is used.
        channelId = AppConfig.getSdkId() != 401 ? String.valueOf(AppConfig.getSdkId()) : DeviceInfo.getChannel();
        try {
            // If this lookup throws, deviceId keeps its "unknown" initial value, and ReportCache
            // then retries the lookup while building packets.
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId == null) {
                deviceId = "unknown";
            }
        } catch (Exception e) {
            Logger2.warn("lcs_report_log", " get client info error " + e.getMessage());

        }

        deviceModel = Build.MODEL;
        if (deviceModel == null)
            deviceModel = "unknown";

        osRelease = Build.VERSION.RELEASE;
        if (osRelease == null)
            osRelease = "unknown";

        manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            manufacturer = "unknown";

        UserAction.setLogAble(false, false);
        UserAction.initUserAction(context, false);
        UserAction.setChannelID(channelId);
        UserAction.setAppkey("YOUR_BEACON_APP_KEY");
        UserAction.setAPPVersion(DeviceInfo.getVersionName());
        cache = new ReportCache(context)
                .setAppVersion(appVersion)
                .setClientId(clientId)
                .setDeviceId(deviceId)
                .setOsVersion(osRelease)
                .setDevice(deviceModel)
                .setRom(manufacturer);
        Logger2.debug("lcs_report_log", "数据上报TinyCs初始化");
        // The uploader's constructor reads the account from AccountCenter, so that component must
        // already be registered.
        sender = new ReportUploader();
        sender.setListener(this);
        // The first send runs 30 s after init and the first cache flush 10 s after; both tasks
        // then repost themselves.
        BackgroundTaskRunner.postDelayed(sendTask, 30 * 1000, "ReportCacheThread");
        BackgroundTaskRunner.postDelayed(cacheTask, 10 * 1000, "ReportCacheThread");

    }

    public void unInit() {

    }

    /**
     * 根据上报的名值对，生成上报Bean，并放入数据库中
     *
     * @param data 包含上报字段信息的Bundle
     */
    public void packAndCacheReportData(final Bundle data) {
        // The caller's Bundle gets the common fields added to it in place on ReportCacheThread,
        // and the account must be set by then because uin_type comes from its session.
        BackgroundTaskRunner.post(new Runnable() {
            public void run() {

                String imei = "";
                data.putString("appid", String.valueOf(AppConfig.getAppId()));
                data.putString("installsrc", channelId);

                data.putString("startsrc", startSrc);
                data.putString("platform", "Android");
                data.putString("uin_type", String.valueOf(account.getSessionInfo().getUinType()));

                // If DeviceInfo.getImei throws, the report goes out with an empty imei.
                try {
                    imei = DeviceInfo.getImei();
                } catch (Exception e) {
                    Logger2.info("lcs_report_log", "no phone permission");
                }

                data.putString("imei", imei);
                // 组包
                ReportRecord record = new ReportRecord(data, bid, tid, networkType);
                record.addValues(data);
                cache.addReport(record);
            }
        }, "ReportCacheThread");

    }

    /**
     * 每隔一定时长，将缓存在报表中的数据写入数据库
     */
    private Runnable cacheTask = new Runnable() {
        public void run() {
            cache.flush();
            BackgroundTaskRunner.postDelayed(this, 10 * 1000, "ReportCacheThread");
        }
    };
    /**
     * 每隔一定时长，从数据库中读取缓存的数据，组成队列，然后发送
     */
    private Runnable sendTask = new Runnable() {
        public void run() {
            // Every branch reposts the task 30 s later, so polling continues whether or not this
            // round uploads anything.
            if (sender.canSend() == false) {
                Logger2.debug("lcs_report_log", "Not Suitable Send, So delay!");
                BackgroundTaskRunner.postDelayed(this, 30 * 1000, "ReportCacheThread");
                return;
            } else {
                // loadPending removes the stored rows it returns, so these packets exist only in
                // memory until they are sent or handed back through onFail.
                ArrayList<ReportDataTable> uploadDatas = cache.loadPending();
                if (uploadDatas == null || uploadDatas.size() == 0) {
                    Logger2.debug("lcs_report_log", "No need to Send Data!");
                    BackgroundTaskRunner.postDelayed(this, 30 * 1000, "ReportCacheThread");
                    return;
                } else {
                    sender.send3(uploadDatas);
                    BackgroundTaskRunner.postDelayed(this, 30 * 1000, "ReportCacheThread");
                }
            }
        }
    };

    private String channelId;
    private String clientId;
    private String appVersion;

    private String deviceId = "unknown";
    private String manufacturer = "unknown";
    private String osRelease = "unknown";
    private String deviceModel = "unknown";

    private boolean logEnabled;
    private String bid;
    private String tid;

    private ReportCache cache;
    private ReportSender sender;
    Account account;

    private volatile int networkType = 1;


    EventSubscriber accountReportBus = new EventSubscriber();

    @Override
    public void setAccount(Account account) {
        this.account = account;
        cache.setAccount(account);
    }

    @Override
    public void onFail(final ReportDataTable dt) {
        BackgroundTaskRunner.post(new Runnable() {
            public void run() {
                // The raised fail count is stored with the row, which keeps its original time
                // stamp, so the uploader still drops it once it is a day old.
                dt.send_fail_sum += 1;
                cache.save(dt);//存入数据库，等待下次上报
            }
        }, "ReportCacheThread");

    }

    @Override
    public void onSuccess() {
    }
}
