/*
 * Implements a crash-recovery safe mode. On construction it reads a config file, wipes app data
 * when the stored API level is below a configured threshold, validates a persisted tag file and
 * carries out any pending data-clear flags. enterSafeMode writes an enter tag (display bits,
 * scene, process name, device id, version name, time) and then kills every running process with
 * the app's uid, so the next launch finds the tag. A tag is discarded when the device id, version
 * name or age no longer match. All of this is skipped for debuggable builds unless the ENABLE
 * preference is set.
 */
package com.tencent.safemode;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.base.AppContext;
import com.tencent.base.util.ProcessUtil;
import com.tencent.wns.data.store.DataDir;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * SafeMode 控制类
 * 控制tag标记文件以及进程的重启
 */

public class SafeModeManager {
    private static SafeModeManager instance = null;

    /**
     * Captured once at class load from AppContext; when it is null, isRdmOrDebug returns true and
     * every safe-mode step is skipped.
     */
    private static Context context = AppContext.getContext();

    /**
     * An empty string means the name is not cached yet; getVersionName fills it on the first
     * successful package lookup.
     */
    private static String cachedVersionName = "";

    private static String cachedValue = null;

    /**
     * Static cache for the Settings.Secure android_id; once it is non-null it is returned without
     * another query, while a null result is queried again on the next call.
     */
    public static String deviceId = null;

    /**
     * Mirrors the ENABLE preference; true forces safe mode on even for debuggable builds.
     */
    private boolean enabled = false;

    private List<SafeModeCallback> listeners = Collections.synchronizedList(new ArrayList<SafeModeCallback>());

    private Integer cachedApiLevel = null;

    /**
     * Lazily cached result of isDebuggable; null means it has not been computed yet.
     */
    private Boolean assertResult = null; // 是否是rdm或debug模式

    private long lastRestartTime = -1;

    private boolean inSafeMode = false; // 记录是否进入了安全模式

    public int restartCount = 0;

    private long startupTime = System.currentTimeMillis();

    // tag标记文件的缓存
    private SafeModeMapFile tagMap = new SafeModeMapFile();

    // 配置文件
    private SafeModeMapFile configMap = new SafeModeMapFile();

    /**
     * Directory names passed to FileCleaner.clearAll as exclusions for the API-level wipe and the
     * biz-data wipe; the full app-data wipe keeps only lib.
     */
    private static final String[] excludeDirs = {"tk_file", DataDir.NAME, "lib"};

    /**
     * Built once through getInstance. enabled is read before isRdmOrDebug runs, because a true
     * ENABLE flag makes isRdmOrDebug return false and so forces initialisation. Any throwable is
     * logged at level 16 and swallowed, so a failure partway through leaves whatever maps were
     * already loaded.
     */
    private SafeModeManager() {
        try {
            if (context != null)
                enabled = SafeModePrefs.getBoolean("ENABLE", false);
            if (!isRdmOrDebug()) {
                initSafeMode();
            }
        } catch (Throwable throwable) {
            SafeModeLog.log(16, "SafeModeManager", "", throwable);
        }

    }

    /**
     * Order matters: checkConfig loads configMap first because checkTagFile reads
     * TagFileExpireTime from it, and pending data clears run last, after the tag is validated.
     */
    private void initSafeMode() {
        checkConfig();
        checkTagFile();
        clearAppDataIfNeeded();
    }

    // 读取配置，系统API级别升级时清理应用数据
    private void checkConfig() {
        // getInternalFile returns null when the files dir is missing or not both readable and
        // writable; the map is then built with a null path, so it loads nothing and save only logs
        // a failure.
        File cfgFile = getInternalFile("SAFE_MODE_CONFIG.safe");
        configMap = new SafeModeMapFile(cfgFile == null ? null : cfgFile.getPath());
        // -1 means no API level was stored.
        int savedApi = configMap.getInt("api-level", -1);
        String cfgType = configMap.getString("persist-type", "map");
        // The wipe is considered only when a level was stored earlier or readMap flagged an
        // old-format file as bundle, so a first launch with no config never wipes. In the bundle
        // case savedApi is -1 and the map was just reset, so cfgApi falls back to 20.
        if (savedApi != -1 || cfgType.equals("bundle")) {
            int cfgApi = configMap.getInt("ApiLevelDelete", 20);
            // Example: a saved level of 19, a configured level of 20 and a device now at 21 give
            // 19 < 20 and 20 <= 21, so data is wiped. The next launch has 21 stored, and 21 < 20
            // fails, so the wipe runs once per threshold crossing.
            if (savedApi < cfgApi && cfgApi <= Build.VERSION.SDK_INT) {
                SafeModeLog.log(4, "SafeModeManager", "cleaning all app data cfgApi=" + cfgApi + " savedApi=" + savedApi + ", cfgType=" + cfgType, null);
                FileCleaner.clearAll(context, excludeDirs);
            }
        }
        // Always stores the current level and map format, so the next launch compares against this
        // run.
        configMap.putInt("api-level", Build.VERSION.SDK_INT);
        configMap.putString("persist-type", "map");
        configMap.save();
    }

    private void checkTagFile() {
        // Tries the internal files dir first and falls back to the external files dir.
        File tagFile = getSafeModeFile("SAFE_MODE_TAG_NEW.safe");
        if(tagFile == null) {
            // With no usable directory, only an in-memory tag map is kept, and it never persists.
            tagMap = new SafeModeMapFile();
            return;
        }

        tagMap = new SafeModeMapFile(tagFile.getPath());
        // A file that is absent, unreadable or was just reset loads as empty, so there is nothing
        // to validate.
        if (tagMap.isEmpty()) {
            return;
        }
        SafeModeLog.log(1, "SafeModeManager", "tag: " + buildTagLog(), null);
        // Each check below clears the tag and saves, so a stale tag is removed on disk rather than
        // just ignored; the fields checked are the ones enterSafeMode writes.
        String savedDeviceId = tagMap.getString("deviceID", "");
        if (TextUtils.isEmpty(savedDeviceId)) {
            SafeModeLog.log(8, "SafeModeManager", "no device id , clear tag file", null);
            tagMap.clear().save();
            return;
        }
        String curDeviceId = getAndroidId();
        // A null current id skips this comparison, and the tag survives.
        if (curDeviceId != null && !curDeviceId.equals(savedDeviceId)) {
            SafeModeLog.log(8, "SafeModeManager", " device id not match, clear tag file", null);
            tagMap.clear().save();
            return;
        }
        String savedQua = tagMap.getString("qua", "");
        if (TextUtils.isEmpty(savedQua)) {
            SafeModeLog.log(8, "SafeModeManager", "no qua , clear tag file", null);
            tagMap.clear().save();
            return;
        }
        String curQua = getVersionName(context);
        // getVersionName returns null only when the package's versionName is null, and then this
        // comparison is skipped.
        if (curQua != null && !curQua.equals(savedQua)) {
            SafeModeLog.log(8, "SafeModeManager", "qua not match , clear tag file", null);
            tagMap.clear().save();
            return;
        }
        long recordTime = tagMap.getLong("recordTime", 0);
        // The default expiry is 43,200,000 ms, which is 12 hours; a tag recorded 13 hours ago is
        // 46,800,000 ms old and is cleared, as is a tag with no recordTime.
        long maxTime = configMap.getLong("TagFileExpireTime", 43200000L);
        if (recordTime == 0 || System.currentTimeMillis() - recordTime >= maxTime) {
            SafeModeLog.log(8, "SafeModeManager", "tag file expired, clear tag file", null);
            tagMap.clear().save();
            return;
        }

        // Logging turns on here, in the main or WNS process, only once a valid enter tag is found;
        // earlier log calls in this start are dropped unless init was run elsewhere.
        if (isEnterTagSet()) {
            SafeModeLog.init(context);
        }
        SafeModeLog.log(8, "SafeModeManager", "valid tag file loaded", null);

        // 只有在enter tag 且 设tag的进程名与当前进程名不同时才重置
        if (isEnterTagSet() && !tagMap.getString("processName", "").equals(ProcessUtil.getProcessName(context))) {
            resetState();
        }
    }

    private void resetState() {
        SafeModePrefs.refresh();
    }

    /**
     * Reads android_id from Settings.Secure once and caches it in the static deviceId.
     */
    private String getAndroidId() {
        String androidId;
        if (deviceId != null) {
            return deviceId;
        }
        deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        androidId = deviceId;
        return androidId;
    }

    private boolean isDebuggable() {
        try {
            // Tests the FLAG_DEBUGGABLE bit; any exception counts as not debuggable.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True means safe mode is skipped. A null context returns true, and the ENABLE flag returns
     * false without caching anything; otherwise the debuggable check is computed once and cached
     * in assertResult.
     */
    private boolean isRdmOrDebug() {
        if (context == null) {
            return true;
        }
        // 安全模式开关已打开
        if (enabled) {
            SafeModeLog.log(2, "SafeModeManager", "assertMe,safe mode opened", null);
            return false;
        }
        // 判断是否是rdm或debug
        if (assertResult == null) {
            boolean result = isDebuggable();
            SafeModeLog.log(4, "SafeModeManager", "assertMe=" + result, null);
            assertResult = result;
            SafeModeLog.log(2, "SafeModeManager", "assertMe,is rdm or debug =" + assertResult, null);
        }
        return assertResult;
    }

    /**
     * Returns the cached name or looks it up on first use. When the context is null or the package
     * is not found it returns RDM_T without caching, so the lookup is tried again on the next
     * call.
     */
    public static String getVersionName(Context context) {
        // 处理缓存
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        // 获取
        if (context != null) {
            try {
                cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                return cachedVersionName;
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
        }
        return "RDM_T";
    }

    // 进入安全模式 | set tag
    public void enterSafeMode(int displayBit, SafeModeConst.SafeModeScene scene) {
        // Skips debug builds; processes that do not write the tag only notify listeners. The main
        // and :service processes persist the tag, record SHOULD_START_WNS and kill every process
        // of the app, so checkTagFile reads the tag on the next start.
        try {
            if (isRdmOrDebug()) {
                return;
            }
            if (inSafeMode) {
                SafeModeLog.log(8, "SafeModeManager", "is in safe mode, can not enter safemode again", null);
                return;
            }
            SafeModeLog.log(8, "SafeModeManager", ProcessUtil.getProcessName(context) + " begins write enter tag,DisplayBit=" + Integer.toBinaryString(displayBit) + ",scene=" + scene, null);
            // 既不是主进程也不是:service进程时，只通知回调
            if (!ProcessUtil.isMainProcess(context)) {
                if (!isServiceProcess()) {
                    SafeModeLog.log(8, "SafeModeManager", "trigger tag , process=" + ProcessUtil.getProcessName(context), null);
                    for (SafeModeCallback callback : listeners) {
                        if (callback != null) {
                            callback.onSafeModeTriggered();
                        }
                    }
                    return;
                }
            }
            // These keys are exactly what checkTagFile validates; if the android id is null, no
            // deviceID is written and the next start clears this tag.
            tagMap.putBoolean("enterTag", true);
            // displayBit is widened to long, and buildTagLog reads it back with getLong.
            tagMap.putLong("displayTag", displayBit);
            tagMap.putString("scene", scene.name());
            tagMap.putString("processName", ProcessUtil.getProcessName(context));
            String id = getAndroidId();
            if (id != null) {
                tagMap.putString("deviceID", id);
            }
            String qua = getVersionName(context);
            if (qua != null) {
                tagMap.putString("qua", qua);
            }
            // recordTime starts the TagFileExpireTime window.
            tagMap.putLong("recordTime", System.currentTimeMillis());
            // The tag must be saved before killing, because killAllProcesses ends this process and
            // anything unsaved is lost.
            tagMap.save();
            // Records whether the tag came from the :service process (false) or the main process
            // (true), and commits it before the kill.
            if(isServiceProcess()) {
                SafeModePrefs.putBoolean("SHOULD_START_WNS", false).commit();
            } else {
                SafeModePrefs.putBoolean("SHOULD_START_WNS", true).commit();
            }
            // kill 所有进程
            killAllProcesses();
        } catch (Throwable throwable) {
            SafeModeLog.log(16, "SafeModeManager", "", throwable);
        }
    }

    /**
     * Kills every same-uid process other than this one first and this process last, because no
     * further code runs once the current pid is killed.
     */
    private void killAllProcesses() {
        SafeModeLog.log(4, "SafeModeManager", "killing all process", null);
        int myPid = Process.myPid();
        Collection<ActivityManager.RunningAppProcessInfo> sameNameProcesses = getOtherProcesses();
        if (sameNameProcesses != null) {
            Iterator iterator = sameNameProcesses.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo rapi = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (myPid != rapi.pid) {
                    Process.killProcess(rapi.pid);
                }
            }
        }
        Process.killProcess(myPid);
    }

    // 只保留与本应用 uid 相同的运行中进程
    private Collection<ActivityManager.RunningAppProcessInfo> getOtherProcesses() {
        // Despite the name, the result includes the current process. Entries that are null or have
        // another uid are removed in place from the list ActivityManager returned, and null is
        // returned when there is no ActivityManager or no process list.
        Collection<ActivityManager.RunningAppProcessInfo> result = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            result = am.getRunningAppProcesses();
            if (result != null) {
                int myUid = Process.myUid();
                Iterator iterator = result.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo rapi = (ActivityManager.RunningAppProcessInfo) iterator.next();
                    if (rapi == null || rapi.uid != myUid) {
                        iterator.remove();
                    }
                }
            }
        }
        return result;
    }


    /**
     * Uses a substring test: a name such as com.app:service returns true, and so does any name
     * that contains :service anywhere.
     */
    public boolean isServiceProcess() {
        String curProcessName = ProcessUtil.getProcessName(context);
        if (curProcessName != null) {
            if (curProcessName.contains(":service")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to external storage only when the internal file cannot be used; an empty name
     * returns null.
     */
    private File getSafeModeFile(String fileName) {
        File tagFile = null;
        if (!TextUtils.isEmpty(fileName)) {
            tagFile = getInternalFile(fileName);
            SafeModeLog.log(4, "SafeModeManager", "internal path=" + (tagFile == null ? null : tagFile.getAbsolutePath()), null);
            if (tagFile == null) {
                tagFile = getExternalFile(fileName);
                SafeModeLog.log(4, "SafeModeManager", "external path=" + (tagFile == null ? null : tagFile.getAbsolutePath()), null);
            }
        }
        return tagFile;
    }

    /**
     * Returns a File for the name inside the files dir only when that dir exists and is readable
     * and writable; the file itself need not exist yet.
     */
    private File getInternalFile(String fileName) {
        File tagFile = null;
        if (!TextUtils.isEmpty(fileName)) {
            File filesDir = context.getFilesDir();
            if (filesDir == null || !filesDir.exists()) {
                // do nothing
            } else if (!filesDir.canWrite() || !filesDir.canRead()) {
                // do nothing
            } else {
                tagFile = new File(filesDir, fileName);
            }
        }
        return tagFile;
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and this method then
     * returns null too; write access is not checked here.
     */
    private File getExternalFile(String fileName) {
        File tagFile = null;
        if (!TextUtils.isEmpty(fileName)) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null && dir.exists()) {
                tagFile = new File(dir, fileName);
            }
        }
        return tagFile;
    }

    private String buildTagLog() {
        // Returns an empty string when logging is off, so nothing is built for a log call that
        // would be dropped.
        if (tagMap == null || !SafeModeLog.debugEnabled) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String enterTag = "enterTag=" + tagMap.getBoolean("enterTag", false) + "  ,";
        builder.append(enterTag);
        String displayTag = "displayTag=" + tagMap.getLong("displayTag", 0) + "  ,";
        builder.append(displayTag);
        String scene = "scene=" + tagMap.getString("scene", "") + "  ,";
        builder.append(scene);
        String processName = "processName=" + tagMap.getString("processName", "") + "  ,";
        builder.append(processName);
        String deviceId = "deviceID=" + tagMap.getString("deviceID", "") + "  ,";
        builder.append(deviceId);
        String qua = "qua=" + tagMap.getString("qua", "") + "  ,";
        builder.append(qua);
        String recordTime = "recordTime=" + tagMap.getLong("recordTime", 0) + "  ,";
        builder.append(recordTime);
        return builder.toString();
    }

    /**
     * Lazily creates the singleton; because the constructor runs all the file checks and wipes,
     * the first call decides when they happen.
     */
    public static SafeModeManager getInstance() {
        if (instance == null) {
            synchronized (SafeModeManager.class) {
                instance = new SafeModeManager();
            }
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public long getRestartDurationThreshold() {
        // Debug builds get 0; otherwise the value is RestartDurationThreShold from the config,
        // defaulting to 0.
        if (!isRdmOrDebug()) {
            return configMap.getLong("RestartDurationThreShold", 0L);
        }
        return 0;
    }

    public long getRestartMaxTimes() {
        // Debug builds get 0; otherwise the value is RestartMaxTimes from the config, defaulting
        // to 100.
        if (isRdmOrDebug()) {
            return 0;
        }
        return configMap.getLong("RestartMaxTimes", 100L);
    }

    private boolean isEnterTagSet() {
        return tagMap.getBoolean("enterTag", false);
    }

    private void clearAppDataIfNeeded() {
        // The biz flag wipes everything except the three excluded dirs and then resets itself, so
        // each set flag causes one wipe.
        if (SafeModePrefs.getBoolean("clear-app-biz-data", false)) {
            FileCleaner.clearAll(context, excludeDirs);
            clearBizData(false);
        }
        // The app-data flag wipes everything but lib; both flags can fire in the same start, with
        // the biz wipe first.
        if (SafeModePrefs.getBoolean("clear-app-data", false)) {
            FileCleaner.clearAll(context, "lib");
            setClearFlag(false, true);
        }
    }

    public void clearBizData(boolean bind) {
        // Writes false to clear-app-biz-data through setClearFlag.
        setClearFlag(false, false);
    }

    public void setClearFlag(boolean bind, boolean isClearAppData) {
        // isClearAppData picks the key and bind is the value stored; for example,
        // setClearFlag(true, true) makes the next initSafeMode wipe everything but lib.
        SafeModePrefs.putBoolean(isClearAppData ? "clear-app-data" : "clear-app-biz-data", bind).commit();
    }
}
