/*
 * Builds the app's shared services once and hands them out through static getters. init creates
 * the session client, crash reporter, URI dispatcher, login manager, statistics and activity
 * tracker, registers the login manager as the session client's account listener, adds the parser's
 * components for the given type to RuntimeManager, and initializes the session client last.
 * initAccountRuntimes and startRuntimes are later steps that depend on init having run; until then
 * the static getters return null.
 */
package com.tencent.now.app;

import android.content.Context;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.runtime.RuntimeManager;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.lcs.client.LcsClient;
import com.tencent.lcs.client.LcsGlobals;
import com.tencent.lcs.module.account.AccountData;
import com.tencent.now.app.d.ComponentXmlParser;
import com.tencent.now.framework.activity.ActivityLifecycleManager;
import com.tencent.now.framework.crashlog.CrashReporter;
import com.tencent.now.framework.login.LoginManager;
import com.tencent.now.framework.misc.PlaceholderBase;
import com.tencent.now.framework.statistics.Statistics;
import com.tencent.now.framework.uri.UriDispatcher;

public class AppRuntime {
    /**
     * Eagerly created singleton; init is an instance method but fills mostly static fields, so the
     * static getters work only after getInstance().init(...) has run.
     */
    final static AppRuntime instance = new AppRuntime();

    public static AppRuntime getInstance()
    {
        return instance;
    }

    private AppRuntime()
    {

    }

    public void init(Context context, int type) {
        startTime = System.currentTimeMillis();
        appContext = context;
        LcsGlobals.init(context);
        sessionManager = new LcsClient();
        stateStore = new CrashReporter();
        eventBus = new UriDispatcher();
        loginManager = new LoginManager();
        // The login manager is attached before sessionManager.init() at the end of this method, so
        // it is registered by the time the client is initialized.
        sessionManager.setAccountListener(loginManager);
        statistics = new Statistics();
        activityTracker = new ActivityLifecycleManager(context);
        pushManager = new PlaceholderBase();
        // RuntimeManager is initialized here, ahead of the add calls in the loop below.
        RuntimeManager.init(context);
        runtimeRegistry = new ComponentXmlParser();
        // The type argument goes only to the parser; init never changes processType, which keeps
        // its own value from setProcessType.
        runtimeRegistry.init(context, type);
        for (LoginPlatform component : runtimeRegistry.getComponents()) {
            Logger2.error("appruntime_log", "Create PROCESS runtime object " + component.toString());
            // Each component the parser produced for this type is registered as a process-level
            // runtime; initAccountRuntimes adds the account-bound ones later.
            RuntimeManager.add(component);
        }
        // Runs after the account listener and every process runtime are registered.
        sessionManager.init();
    }

    public void initAccountRuntimes()
    {
        // Requires init first, because runtimeRegistry is assigned only there; each name in the
        // bind-account list is turned into a component and registered.
        for (String runtime : runtimeRegistry.getBindAccountList()) {
            Logger2.info("appruntime_log", "Create ACCOUNT runtime object " + runtime);
            RuntimeManager.add(ComponentXmlParser.createComponent(runtime));
        }
    }

    public void startRuntimes()
    {
        RuntimeManager.start();
    }

    public LcsClient getSessionManager()
    {
        return sessionManager;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    public static<T extends LoginPlatform> T getRuntime(Class<? extends T> clazz)
    {
        return RuntimeManager.get(clazz);
    }

    public static CrashReporter getStateStore()
    {
        return stateStore;
    }

    public static LoginManager getLoginManager() {
        return loginManager;
    }

    public static UriDispatcher getEventBus()
    {
        return eventBus;
    }

    public static AccountData getAccount()
    {
        // Delegates to the session client, so calling it before init throws NullPointerException.
        return sessionManager.getAccountModule();
    }

    public static Statistics getStatistics()
    {
        return statistics;
    }

    public static ActivityLifecycleManager getActivityTracker()
    {
        return activityTracker;
    }

    public static long getStartTime()
    {
        return startTime;
    }

    public static int getProcessType() {
        return processType;
    }

    public static void setProcessType(int type) {
        processType = type;
    }

    /**
     * Stays 1 until setProcessType changes it.
     */
    public static int processType = 1;
    private static long startTime;
    static Context appContext;
    /**
     * The only service field kept per instance; it is set by init and read by initAccountRuntimes.
     */
    ComponentXmlParser runtimeRegistry;
    static LcsClient sessionManager;
    static CrashReporter stateStore;
    static UriDispatcher eventBus;
    static LoginManager loginManager;
    static Statistics statistics;
    static ActivityLifecycleManager activityTracker;
    static PlaceholderBase pushManager;

}
