package com.tencent.mqq.shared_file_accessor;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Each put or remove goes to storage at once and then notifies listeners, so apply and commit have
 * nothing left to do.
 */
class DelegatingSharedPreferences implements SharedPreferences
{

	private class NotifyingEditor implements Editor
	{

		@Override
		public void apply()
		{

			/* 无事发生 */
		}

		@Override
		public Editor clear()
		{

			// Unlike the puts and remove, clearing notifies no listener.
			storage.clear(null);
			return this;
		}

		@Override
		public boolean commit()
		{

			// Writes have already reached storage, so success is reported without further work.
			return true;
		}

		@Override
		public Editor putBoolean(String key, boolean value)
		{

			storage.putValue(key, value, ValueType.BOOLEAN);
			notifyListeners(key);
			return this;
		}

		@Override
		public Editor putFloat(String key, float value)
		{

			storage.putValue(key, value, ValueType.FLOAT);
			notifyListeners(key);
			return this;
		}

		@Override
		public Editor putInt(String key, int value)
		{

			storage.putValue(key, value, ValueType.INT);
			notifyListeners(key);
			return this;
		}

		@Override
		public Editor putLong(String key, long value)
		{

			storage.putValue(key, value, ValueType.LONG);
			notifyListeners(key);
			return this;
		}

		@Override
		public Editor putString(String key, String value)
		{

			storage.putValue(key, value, ValueType.STRING);
			notifyListeners(key);
			return this;
		}

		@Override
		public Editor remove(String key)
		{

			storage.remove(key);
			notifyListeners(key);
			return this;
		}

		@Override
		public Editor putStringSet(String key, Set<String> set)
		{

			storage.putValue(key, set, ValueType.STRING_SET);
			notifyListeners(key);
			return this;
		}

		private void notifyListeners(String theKey)
		{

			// Listeners run synchronously on the writing thread while this instance's lock is
			// held. A copy of the set is iterated, so a listener may register or unregister from
			// inside the callback; such a change takes effect from the next notification.
			synchronized (DelegatingSharedPreferences.this)
			{

				if (listeners != null)
					for (Iterator<OnSharedPreferenceChangeListener> it = new HashSet<OnSharedPreferenceChangeListener>(listeners).iterator(); it.hasNext();)
					{
						OnSharedPreferenceChangeListener currentListener = it.next();
						currentListener.onSharedPreferenceChanged(DelegatingSharedPreferences.this, theKey);
					}
			}
		}
	}

	private WeakReference<Context> contextRef = null;
	private StorageBackend storage = null;
	private String name = null;
	private NotifyingEditor editor = null;
	private Set<OnSharedPreferenceChangeListener> listeners = null;

	/**
	 * Bit 0x4 is Context.MODE_MULTI_PROCESS. The backend is chosen once here from inNowProcess, so
	 * SharedFileUtils.resolveProcessName must have run before the first instance is built.
	 */
	public DelegatingSharedPreferences(WeakReference<Context> contextRef, final String name, final int mode)
	{

		this.contextRef = contextRef;

		// 多进程模式且当前不在 com.tencent.now 进程时使用 ProviderStorage
		if ((mode & Context.MODE_MULTI_PROCESS) == Context.MODE_MULTI_PROCESS && !SharedFileUtils.inNowProcess)
			storage = new ProviderStorage(contextRef, name);
		else
			storage = new LocalStorage(contextRef.get(), name, mode);

		this.name = name;
		editor = new NotifyingEditor();
	}

	@Override
	public boolean contains(String key)
	{

		return (Boolean) storage.getValue(key, ValueType.CONTAINS, false);
	}

	@Override
	public Editor edit()
	{

		// One editor is shared by every caller of edit().
		return editor;
	}

	@Override
	public Map<String, ?> getAll()
	{

		return storage.getAll();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue)
	{

		return (Boolean) storage.getValue(key, ValueType.BOOLEAN, defValue);
	}

	@Override
	public float getFloat(String key, float defValue)
	{

		return (Float) storage.getValue(key, ValueType.FLOAT, defValue);
	}

	@Override
	public int getInt(String key, int defValue)
	{

		return (Integer) storage.getValue(key, ValueType.INT, defValue);
	}

	@Override
	public long getLong(String key, long defValue)
	{

		return (Long) storage.getValue(key, ValueType.LONG, defValue);
	}

	@Override
	public String getString(String key, String defValue)
	{

		return (String) storage.getValue(key, ValueType.STRING, defValue);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<String> getStringSet(String key, Set<String> defValues)
	{

		Object set = storage.getValue(key, ValueType.STRING_SET, defValues);

		// A stored value that is not a Set gives null.
		if (set != null && set instanceof Set<?>)
			return (Set<String>) set;

		return null;
	}

	@Override
	public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{

		// Listeners are held strongly until unregistered. The set is created on first
		// registration.
		if (listeners == null)
			listeners = new HashSet<OnSharedPreferenceChangeListener>(2);

		listeners.add(listener);
	}

	@Override
	public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{

		if (listeners != null)
			listeners.remove(listener);
	}
}
