/*
 * Keeps one process-wide table of push listeners per command and forwards old-style pushes from
 * PushManager to them. The first getInstance call creates the instance and registers the callback.
 * Register, unregister and each delivery are all posted to BackgroundTaskRunner, so a listener
 * list changes only when its posted task runs, not when register or unregister returns. A push
 * reaches listeners only while receiving is true and its room id equals subRoomId, or subRoomId is
 * 0.
 */
package com.tencent.now.framework.channel.push;

import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.now.app.pushpump.PushCallback;
import com.tencent.now.app.pushpump.PushManager;
import com.tencent.now.app.pushpump.PushType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 组件推送的注册，分发类 ，单例
 */
public class PushDispatcher {


	private static final String TAG = PushDispatcher.class.getName();

	private static PushDispatcher instance;

	/**
	 * Maps a push command to its listeners in registration order. A command gets a list on its
	 * first register and keeps it even after the list empties.
	 */
	private ConcurrentHashMap<Integer,LinkedList<PushListener>> listenersByCmd = new ConcurrentHashMap<Integer, LinkedList<PushListener>>();

	// 当前订阅的roomid
	private long subRoomId = 0;
	/**
	 * When false, the PushManager callback drops every push before looking at its room id.
	 */
	private boolean receiving = true;

	/**
	 * 禁止外部通过new的方式创建Push推送的调度器，只能通过单例的方式获取
	 */
	private PushDispatcher() {

	}

	/**
	 * 获取推送调度器的实例对象
	 */
	public static PushDispatcher getInstance() {
		if (instance == null) {
			instance = new PushDispatcher();
			// The callback is added only on the call that creates the instance, so later calls
			// return the same object without adding callbacks.
			PushManager.getInstance().addCallback(PushType.OLDPUSH,new PushCallback() {
				@Override
				public void callback(final int cmd, final byte[] data, Bundle extras) {
					if (!instance.receiving) {
						Logger2.info(TAG,"Receiveing flag is false!");
						return;
					}
					int roomId;
					// A missing Bundle and a missing rid key both count as room 0.
					roomId = extras == null ? 0 : extras.getInt("rid", 0);
					// Example: with subRoomId 5, a push with rid 5 is delivered and one with rid 7
					// is logged and dropped; with subRoomId 0, every push passes.
					if ((roomId == instance.subRoomId) || (instance.subRoomId == 0)) {
						BackgroundTaskRunner.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Listeners for this cmd are called in registration order. Null
								// entries are skipped, and a cmd with no list is ignored.
								LinkedList<PushListener> listeners = (LinkedList<PushListener>)instance.listenersByCmd.get(cmd);
								if (listeners != null)
								{
									Iterator<PushListener> itr = listeners.iterator();
									while (itr.hasNext())
									{
										PushListener listener = (PushListener)itr.next();
										if (listener != null)
										{
											listener.onRecv(cmd, data);
										}
									}
								}
							}
						});
						return;
					}
					Logger2.info(TAG,"WNS BytePush, roomid not Match!!, OldSubRoomId=" + instance.subRoomId + ",NewSubRoomId=" + instance.subRoomId);
				}
			});
		}
		return instance;
	}

	/**
	 * 模块注册对cmd对应的推送消息监听器
	 */
	public void register(final int cmd, final PushListener listener) {
		if (listener == null) {
			return;
		}

		BackgroundTaskRunner.post(new Runnable()
		{
			@Override
			public void run()
			{
				LinkedList<PushListener> listeners = (LinkedList<PushListener>)listenersByCmd.get(cmd);
				if (listeners == null)
				{
					listeners = new LinkedList<PushListener>();
					listenersByCmd.put(cmd, listeners);
				}
				// The same listener can be added twice and is then called twice per push.
				listeners.add(listener);
			}
		});
	}

	/**
	 * 解除注册
	 */
	public void unregister(final int cmd, final PushListener listener) {

		BackgroundTaskRunner.post(new Runnable()
		{
			@Override
			public void run()
			{
				LinkedList<PushListener> listeners = (LinkedList<PushListener>)listenersByCmd.get(cmd);
				if (listeners != null)
				{
					Iterator<PushListener> itr = listeners.iterator();
					while (itr.hasNext())
					{
						PushListener l = itr.next();
						// Matches by identity, not equals, and removes only the first match, so a
						// listener added twice needs two unregister calls.
						if (l == listener)
						{
							listeners.remove(l);
							break;
						}
					}
				}
			}
		});
	}
}
