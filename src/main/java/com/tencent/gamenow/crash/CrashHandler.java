/*
 * Records uncaught exceptions. init installs the singleton as the process-wide default handler and
 * remembers the handler that was there before. On a crash it gathers system and app-process memory
 * figures into infoMap. It writes those figures and the stack trace to the log and, when external
 * storage is mounted, to a timestamped file in the crash directory. It then sets a last_crash flag
 * in shared prefs. handleException always returns false, so the previous handler, if any, still
 * runs afterwards.
 */
package com.tencent.gamenow.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.hy.common.utils.AppDirectoryContext;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.RedPacketPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告. <br>
 * 用法: <br>
 * 在Application的OnCreate里：<br>
 * private void onCreate(){ <br>
 * .....<br>
 * CrashHandler crashHandler = CrashHandler.getInstance();<br>
 * crashHandler.init(getApplicationContext());<br>
 * }
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created lazily by getInstance.
	 */
	private static CrashHandler instance = null;
	/**
	 * Handler that was installed before init; each crash is passed on to it after the crash has
	 * been recorded.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	/**
	 * Memory figures gathered at crash time, keyed by fixed names, so a later collection
	 * overwrites the same keys rather than adding new ones.
	 */
	private Map<String, String> infoMap;
	private String crashDir = null;

	
	private CrashHandler() {
		// The crash directory path is resolved once here; saveCrashLog creates the directory only
		// when it writes a file.
		crashDir = AppDirectoryContext.getDirPath2(DirType.crash);
		infoMap = new HashMap<String, String>();
	}

	public static CrashHandler getInstance() {
		if (null == instance) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Must run before any crash, because collectMemoryInfo reads context and context stays null
	 * until this method sets it.
	 */
	public void init(Context ctx) {
		this.context = ctx;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false on every path, so the saved handler is always invoked when
		// one exists.
		if (!handleException(ex) && null != defaultHandler) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * A null throwable is skipped. Otherwise memory is collected before saveCrashLog runs, so the
	 * written report includes the figures.
	 */
	private boolean handleException(Throwable ex) {
		if (null != ex) {
			collectMemoryInfo();
			saveCrashLog(ex);  // 保存日志文件
			// Stores last_crash=true in the saveUser prefs; commit writes it synchronously before
			// the default handler runs.
			RedPacketPrefs saveUser = new RedPacketPrefs(GameApplication.getContext(), "saveUser");  
            saveUser.getEditor().putBoolean("last_crash", true);
            saveUser.getEditor().commit();
			Logger2.debug("crash", "crash ,write flag");
		}
		return false;
	}

	private void collectMemoryInfo() {
		ActivityManager mActivityMgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityMgr.getMemoryInfo(mi);
		infoMap.put("memoryInfo.availMem", String.valueOf(mi.availMem));
		infoMap.put("memoryInfo.lowMemory", String.valueOf(mi.lowMemory));
		infoMap.put("memoryInfo.threshold", String.valueOf(mi.threshold));

		collectProcessMemoryInfo(mActivityMgr);
	}

	/**
	 * Fills infoMap from the first running process whose name contains the package name and
	 * returns true. For example, package com.a also matches a process named com.a:remote. If no
	 * process matches, it returns false and only the system figures from collectMemoryInfo remain.
	 */
	public boolean collectProcessMemoryInfo(ActivityManager mActivityMgr) {
		String pk = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesss = mActivityMgr
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesss) {
			if (appProcess.processName.indexOf(pk) == -1) {
				continue;
			}
			// Only one pid is passed, so memoryInfo[0] holds that process's data.
			Debug.MemoryInfo[] memoryInfo = mActivityMgr
					.getProcessMemoryInfo(new int[] { appProcess.pid });
			infoMap.put("dalvikPrivateDirty",
					String.valueOf(memoryInfo[0].dalvikPrivateDirty));
			infoMap.put("dalvikPss", String.valueOf(memoryInfo[0].dalvikPss));
			infoMap.put("nativePrivateDirty",
					String.valueOf(memoryInfo[0].nativePrivateDirty));
			infoMap.put("nativePss",
					String.valueOf(memoryInfo[0].nativePss));
			infoMap.put("nativeSharedDirty",
					String.valueOf(memoryInfo[0].nativeSharedDirty));
			infoMap.put("otherPrivateDirty",
					String.valueOf(memoryInfo[0].otherPrivateDirty));
			infoMap.put("otherPss",
					String.valueOf(memoryInfo[0].otherPss));
			infoMap.put("otherSharedDirty",
					String.valueOf(memoryInfo[0].otherSharedDirty));
			infoMap.put("TotalPrivateDirty",
					String.valueOf(memoryInfo[0].getTotalPrivateDirty()));
			infoMap.put("TotalPss",
					String.valueOf(memoryInfo[0].getTotalPss()));
			infoMap.put("TotalSharedDirty",
					String.valueOf(memoryInfo[0].getTotalSharedDirty()));

			return true;
		}
		return false;
	}

	private boolean saveCrashLog(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		// collect memory information
		Iterator iter = infoMap.entrySet().iterator();
		// Each entry becomes one key=value line, written ahead of the stack trace.
		while (iter.hasNext()) {
			Entry entry = (Entry) iter.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			pw.write(key);
			pw.write("=");
			pw.write(value);
			pw.write("\n");
		}

		// save stack info
		e.printStackTrace(pw);
		// Each nested cause's trace is printed again after the full trace of e.
		for (Throwable cause = e.getCause(); cause != null; cause = cause
				.getCause()) {
			cause.printStackTrace(pw);
		}
		pw.close();
		String content = sw.toString();

		Logger2.error("crash", content);

		Logger2.debug("crash", content);

		// Millisecond precision gives files named like crash-<stamp>.log, which stay distinct for
		// crashes within the same second.
		final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss.SSS";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		String fileName = "crash-" + sdf.format(new Date()) + ".log";

		boolean ret = false;
		FileOutputStream fos = null;
		try {
			// If external storage is not mounted, nothing is written and the method returns false.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File(crashDir);
				// Returns false early when the directory is missing and cannot be created; fos is
				// still null at that point, so the finally block closes nothing.
				if (!dir.exists() && !dir.mkdirs()) {
					return false;
				}
				fos = new FileOutputStream(crashDir + "/" + fileName);
				fos.write(content.getBytes());
				ret = true;
			}
		} catch (Exception e2) {
			ret = false;
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e2) {
				}
			}
		}
		return ret;
	}
}
