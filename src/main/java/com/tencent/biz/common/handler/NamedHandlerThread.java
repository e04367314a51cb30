/*
 * Plain HandlerThread that passes its name and thread priority straight to the superclass.
 */
package com.tencent.biz.common.handler;

import android.os.HandlerThread;

public class NamedHandlerThread extends HandlerThread {

	public NamedHandlerThread(String name, int priority) {
		super(name, priority);
	}

}
