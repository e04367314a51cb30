/*
 * Sets up process-wide services each time an Android process of the app starts. attachBaseContext
 * installs multidex first. onCreate then brings up context holders, storage, runtime, logging,
 * push, crash reporting, image loading and the web bridge, in an order where later steps rely on
 * earlier ones. initProcessId and getProcessSuffix sort the current process by the suffix of its
 * name. The result goes into sProcessId and the statistics module, while ScreenMonitor
 * registration checks the main process directly. Static state (the instance, process id, screen
 * monitor and the web-view provider built in the static initializer) reaches other code through
 * getContext and the public fields.
 */
package com.tencent.gamenow.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.base.AppContext;
import com.tencent.base.util.ProcessUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.core.multiprocessstorage.MultiProcessStorage;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.gamenow.R;
import com.tencent.gamenow.login.AccountInfoProcess;
import com.tencent.gamenow.webview.MediaJavascriptInterface;
import com.tencent.hy.common.service.DefaultService;
import com.tencent.hy.common.utils.AppDirectoryContext;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.OfflineUtils;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.lcs.client.LcsGlobals;
import com.tencent.magnifiersdk.AppLogger;
import com.tencent.misc.temp.ImageDownloader;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.misc.Config;
import com.tencent.now.app.network.NetworkStateListener;
import com.tencent.now.app.pushpump.PushCallback;
import com.tencent.now.app.pushpump.PushManager;
import com.tencent.now.app.web.jsbridge.JsModule;
import com.tencent.now.framework.activity.ScreenMonitor;
import com.tencent.now.framework.channel.push.PushListener;
import com.tencent.now.framework.factory.ChannelFactory;
import com.tencent.now.framework.report.monitor.UlsReporter;
import com.tencent.room.web.WebBridge;
import com.tencent.room.web.WebViewProvider;

import java.io.File;

public class GameApplication extends Application implements PushCallback, PushListener {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes kept in secondary dex
        // files can be loaded by everything onCreate calls on devices without native multidex
        // support.
        MultiDex.install(this);
    }

    /**
     * Assigned at the top of onCreate; getContext dereferences it, so it is usable only once
     * onCreate has started.
     */
    private static GameApplication sInstance ;
    private static ScreenMonitor screenMonitor = new ScreenMonitor();
    /**
     * Holds 0 until initProcessId runs in onCreate, then one of the PROCESS_* codes.
     */
    public static int sProcessId = 0;
    public String processName;

    static {
        // Runs once per process when the class loads, ahead of onCreate; the provider built here
        // is passed to WebBridge.register near the end of onCreate.
        System.loadLibrary("weibosdkcore");
        mJavascriptInterface = new WebViewProvider() {
            @Override
            public JsModule createWebView(Activity activity, OfflineWebView webview, String name) {
                // Only the exact name "media" yields a module; an empty, null or any other name
                // returns null.
                if(!StringUtils.isEmpty(name) && name.equals("media"))
                    return new MediaJavascriptInterface(activity,webview);
                return null;
            }
        };
    }


    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Set before Bugly.init further down so the flag is already in place when Bugly starts.
        Beta.autoInit = true;
        NativeLibLoader.loadNativeLibs();

        AppContext.init(getApplicationContext(), new AppContext.Callback() {
            @Override
            public int getLevel() {
                return 0;
            }

            @Override
            public AppContext.Info getConfig() {
                return null;
            }

            @Override
            public void onLog(String message) {

            }

            @Override
            public void onWarn(String message, String info) {

            }

            @Override
            public void onReport(String message, String info) {

            }
        });
        // Fills processName and sProcessId before any of the following initialization steps run.
        initProcessId();
        //初始化多进程存储体系
        MultiProcessStorage.init(getApplicationContext());
        StorageCenter.init(this, "main");
        BackgroundTaskRunner.init();
        AppConfig.init(this, 1015);
        AppRuntime.getInstance().init(getApplicationContext(), R.xml.appruntime);
        LcsGlobals.setFlagB(true);
        LcsGlobals.setFlagC(true);
        LcsGlobals.setFlagD(true);
        LcsGlobals.setFlagE(true);
        DeviceInfo.setContext(this);
        DefaultService.init(getApplicationContext());
        // 状态机
        AppRuntime.getStateStore().attachReporter(UlsReporter.getInstance());

        // Log files go to the log directory from AppDirectoryContext; the later Logger2 calls in
        // this class, such as the one in initMagnifier, run after this setup.
        Logger2.init(this, AppDirectoryContext.getDirPath2(DirType.log), true);
        Config.init(true);
        //业务初始化
        PushManager.getInstance().register();
        com.tencent.now.framework.push.PushManager.getInstance().init(ChannelFactory.getChannel
                (true),ChannelFactory.getChannel(false));

        // 基础组件
        BasicUtils.setContext(this);
        // Live Biz 业务层
        com.tencent.biz.common.config.BizConfig.init(this);
        OfflineUtils.setContext(this);

        BuglyStrategy strategy = new BuglyStrategy();
        // DeviceInfo.setContext ran earlier in onCreate, before the channel is read here for the
        // crash-reporting strategy.
        strategy.setAppChannel(DeviceInfo.getChannel());
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        //获取每个app的heap size
        int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        com.tencent.gamenow.crash.CrashHandler.getInstance().init(getApplicationContext());
        com.tencent.biz.common.offline.OfflinePackage.init(getApplicationContext());
        // One eighth of the per-app heap limit, in bytes; for example, memoryClass 128 gives 1024
        // * 1024 * 128 / 8 = 16,777,216 bytes (16 MB) for the LRU memory cache.
        int defaultImageCacheSize = 1024 * 1024 * memoryClass / 8;
        File cacheDir = new File(AppDirectoryContext.getDirPath2(DirType.image));
        // UnlimitedDiskCache places no size cap on cached image files in the image directory.
        com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache cache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir);
        // Images kept in memory are capped at 800x800, three loader threads run, and LIFO order
        // serves the most recently requested image first.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(800, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(cache)
                .imageDownloader(new ImageDownloader(this))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(defaultImageCacheSize));
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
        OfflineWebView.initEnvironment(this);

        // Makes the static provider available, so web views asking for the "media" module get a
        // MediaJavascriptInterface.
        WebBridge.register(null,mJavascriptInterface);

        AppRuntime.getRuntime(AccountInfoProcess.class).init();
        // The "main" and "web" names match values getProcessSuffix can return for the main, tool
        // and web processes.
        AppRuntime.getStatistics().registerListener(new NetworkStateListener(), new String[]
                {"main", "web"});
        AppRuntime.getStatistics().setProcessSuffix(getProcessSuffix());

        // Checks only the true main process, so the :tool and :now processes, which initProcessId
        // counts as PROCESS_MAIN, do not register the screen monitor.
        if (ProcessUtil.isMainProcess(this)) {
            ScreenMonitor.register(this,screenMonitor);
        }

        initMagnifier();
    }

    private void initProcessId() {
        processName = ProcessUtil.getProcessName(getApplicationContext());
        // The main process and the :tool and :now processes all share PROCESS_MAIN; for example, a
        // process named app:web falls into the else chain and gets PROCESS_WEB.
        if (ProcessUtil.isMainProcess(getApplicationContext()) || processName.endsWith(":tool") || processName.endsWith(":now")) {
            sProcessId = PROCESS_MAIN;
        } else {
            if (processName == null) {
                sProcessId = PROCESS_OTHER;
            } else if (processName.endsWith(":web")) {
                sProcessId = PROCESS_WEB;
            } else if (processName.endsWith(":LCS")) {
                sProcessId = PROCESS_WNS;
            } else if (processName.endsWith(":QALSERVICE")) {
                sProcessId = PROCESS_IMSDK;
            } else if(processName.endsWith(":TMAssistantDownloadSDKService")){
                sProcessId = PROCESS_DOWNLOAD;
            } else {
                // Any suffix not listed, for example app:push, ends up as PROCESS_OTHER.
                sProcessId = PROCESS_OTHER;
            }
        }
    }

    /**
     * 启动进程
     */
    public static final int PROCESS_MAIN = 101;
    public static final int PROCESS_WNS = 102;
    public static final int PROCESS_IMSDK = 103;
    public static final int PROCESS_WEB = 104;
    public static final int PROCESS_DOWNLOAD = 105;
    /**
     * Fallback code for processes whose name matches none of the known suffixes.
     */
    public static final int PROCESS_OTHER = 100;

    public static Context getContext() {
        // Depends on sInstance, which onCreate sets.
        return sInstance.getApplicationContext();
    }

    @Override
    public void onRecv(int i, byte[] bytes) {

    }

    @Override
    public void callback(int i, byte[] bytes, Bundle bundle) {

    }

    private String getProcessSuffix() {
        // The main process always reports "main"; other processes report the part of their name
        // after the colon.
        String processSuffix = "main";
        if (!ProcessUtil.isMainProcess(GameApplication.this)) {
            processSuffix = ProcessUtil.getProcessName(GameApplication.this);
            // Keeps the text after the first ':'. With no colon, indexOf gives -1 and the whole
            // name is kept. For example, app:web gives "web", while app:tool gives "tool", which
            // the next check turns back into "main".
            processSuffix = processSuffix.substring(processSuffix.indexOf(':') + 1, processSuffix.length());
            if (processSuffix.equals("tool")) {
                processSuffix = "main";
            }
        }
        return processSuffix;

    }
    private void initMagnifier() {
        String versionName = null;
        // If the package lookup throws, the method returns early and the performance logger stays
        // off.
        try {
            PackageInfo  packageInfo = getPackageManager().getPackageInfo(getContext().getPackageName(),0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The logger is enabled only when the version name lacks "LocalCompiledBy" and
        // BasicUtils.isNowRoomEnabled() returns false.
        if(!versionName.contains("LocalCompiledBy") && !(BasicUtils.isNowRoomEnabled())) {
            AppLogger logger = AppLogger.create(this, 332, "独立版-Android-1.13");
            AppLogger.setEnabled(true);
            logger.setLevel(1);
            Logger2.error("APM", "enable true:独立版-Android-1.13");
        }
    }



    /**
     * Assigned in the static initializer and registered with WebBridge in onCreate.
     */
    public static WebViewProvider mJavascriptInterface;

}
