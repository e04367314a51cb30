package com.tencent.mqq.shared_file_accessor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A universal manager of all {@link SharedPreferences} instances. The default instance can be obtained via
 * {@link #getInstance()}.
 * 
 */
public class SharedPreferencesManager {

	private static SharedPreferencesManager instance = null;
	private Map<String, SharedPreferences> prefsByName = new ConcurrentHashMap<String, SharedPreferences>(5);
	private Map<String, SharedPreferences> multiProcessPrefsByName = new ConcurrentHashMap<String, SharedPreferences>(
			5);
	private StorageConfig config = null;
	private HandlerThread workerThread = null;
	private WeakReference<Context> contextRef = null;

	private SharedPreferencesManager() {
	}

	/**
	 * Returns the lazily created singleton, using double-checked locking.
	 */
	public static SharedPreferencesManager getInstance() {
		SharedPreferencesManager result = null;
		if (instance != null) {
			result = instance;
		} else {
			synchronized (SharedPreferencesManager.class) {
				if (instance == null)
					instance = new SharedPreferencesManager();
			}
			result = instance;
		}
		return result;
	}

	/**
	 * Must run before getPreferences. It sets contextRef and resolves the process name that
	 * decides the backend and cache for a multi-process request.
	 */
	public synchronized SharedPreferencesManager init(final Context context) {

		ContextUtils.init(context);
		SharedFileUtils.resolveProcessName(context);
		contextRef = new WeakReference<Context>(context);
		startWorkerThread();
		return this;
	}

	/**
	 * A null name is stored under "null" because ConcurrentHashMap rejects null keys, so null and
	 * "null" share one instance.
	 */
	public SharedPreferences getPreferences(String name, final int mode) {

		if (name == null) {
			name = "null";
		}
		SharedPreferences result = null;

		// 多进程模式且当前不在 com.tencent.now 进程时使用单独的缓存
		Map<String, SharedPreferences> theMap = null;
		// Separate caches keep a multi-process instance and a local one for the same name apart.
		// Within a cache only the mode of the first request counts.
		if ((mode & 0x4) == 0x4 && !SharedFileUtils.inNowProcess)
			theMap = multiProcessPrefsByName;
		else
			theMap = prefsByName;

		result = theMap.get(name);
		// synchronize on the map
		if (result == null) {
			synchronized (theMap) {

				// Checked again under the lock so two racing callers cannot create two instances
				// for one name.
				result = theMap.get(name);
				if (result == null) {
					result = new DelegatingSharedPreferences(contextRef, name, mode);
					theMap.put(name, result);
				}
			}
		}
		return result;
	}

	private synchronized void startWorkerThread() {

		if (workerThread == null || !workerThread.isAlive()) {
			if (workerThread != null && !workerThread.isAlive())
				workerThread.quit();
			workerThread = new HandlerThread("sp_worker", 0);
			workerThread.start();
		}
	}

	Context getContext() {
		return contextRef.get();
	}

	Looper getLooper() {
		return workerThread.getLooper();
	}
}
