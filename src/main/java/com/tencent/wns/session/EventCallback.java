/*
 * Receives events as a command id, event object and result code.
 */
package com.tencent.wns.session;

public interface EventCallback {
	void onEvent(int cmd, Object event, int resultCode);
}
