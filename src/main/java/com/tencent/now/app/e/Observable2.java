/*
 * Declares a marker interface for observers and a list type that holds them only through weak
 * references, so listed observers can still be garbage-collected.
 */
package com.tencent.now.app.e;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface Observable2<T extends Observable2.Observer2>
{
	public static interface Observer2
	{
	
	}

	public static class ObserverList<T extends Observer2>
	{
		private final String tag="ObManager:"+getClass().getName();


		public ObserverList()
		{
			mObservers = new ArrayList<WeakReference<T>>();
		}


		private final List<WeakReference<T>> mObservers;


		/**
		 * Returns a new list of the observers still alive, skipping null entries and references
		 * already cleared by the collector.
		 */
		public List<T> getObservers()
		{
			final List<T> list = new ArrayList<T>();
			final StringBuilder sb = new StringBuilder("Observers:[");
			for (final WeakReference<T> mObserver : mObservers)
			{
				if (mObserver == null) continue;
				final T observer = mObserver.get();
				if (observer == null) continue;
				sb.append(observer.toString()).append(",");
				list.add(observer);
			}
			sb.append("]");
			return list;
		}
	}
}
