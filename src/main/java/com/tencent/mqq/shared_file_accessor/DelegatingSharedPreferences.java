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
		public Editor putBoolean(String paramString, boolean paramBoolean)
		{

			storage.putValue(paramString, paramBoolean, ValueType.BOOLEAN);
			notifyListeners(paramString);
			return this;
		}

		@Override
		public Editor putFloat(String paramString, float paramFloat)
		{

			storage.putValue(paramString, paramFloat, ValueType.FLOAT);
			notifyListeners(paramString);
			return this;
		}

		@Override
		public Editor putInt(String paramString, int paramInt)
		{

			storage.putValue(paramString, paramInt, ValueType.INT);
			notifyListeners(paramString);
			return this;
		}

		@Override
		public Editor putLong(String paramString, long paramLong)
		{

			storage.putValue(paramString, paramLong, ValueType.LONG);
			notifyListeners(paramString);
			return this;
		}

		@Override
		public Editor putString(String paramString1, String paramString2)
		{

			storage.putValue(paramString1, paramString2, ValueType.STRING);
			notifyListeners(paramString1);
			return this;
		}

		@Override
		public Editor remove(String paramString)
		{

			storage.remove(paramString);
			notifyListeners(paramString);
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
		if ((mode & 0x4) == 0x4 && !SharedFileUtils.inNowProcess)
			storage = new ProviderStorage(contextRef, name);
		else
			storage = new LocalStorage(contextRef.get(), name, mode);

		this.name = name;
		editor = new NotifyingEditor();
	}

	@Override
	public boolean contains(String paramString)
	{

		return (Boolean) storage.getValue(paramString, ValueType.CONTAINS, false);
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
	public boolean getBoolean(String paramString, boolean paramBoolean)
	{

		return (Boolean) storage.getValue(paramString, ValueType.BOOLEAN, paramBoolean);
	}

	@Override
	public float getFloat(String paramString, float paramFloat)
	{

		return (Float) storage.getValue(paramString, ValueType.FLOAT, paramFloat);
	}

	@Override
	public int getInt(String paramString, int paramInt)
	{

		return (Integer) storage.getValue(paramString, ValueType.INT, paramInt);
	}

	@Override
	public long getLong(String paramString, long paramLong)
	{

		return (Long) storage.getValue(paramString, ValueType.LONG, paramLong);
	}

	@Override
	public String getString(String paramString1, String paramString2)
	{

		return (String) storage.getValue(paramString1, ValueType.STRING, paramString2);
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
