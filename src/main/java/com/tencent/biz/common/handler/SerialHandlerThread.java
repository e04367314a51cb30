/*
 * Runs posted Runnables one after another on this thread's looper, through one TimedHandler
 * created on the first post.
 */
package com.tencent.biz.common.handler;

/**
 * 单线程顺序执行任务
 */
public class SerialHandlerThread extends NamedHandlerThread {
	private TimedHandler handler;

	public SerialHandlerThread(String name, int priority) {
		super(name, priority);
	}
	
	public synchronized void postTask(Runnable r) {
		if (handler == null) {
			// The thread must already be started, since the handler takes its queue from
			// getLooper(); synchronized keeps concurrent first posts from creating two handlers.
			handler = new TimedHandler(getLooper());
		}
		handler.post(r);
	}
}
