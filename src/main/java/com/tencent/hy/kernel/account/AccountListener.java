/*
 * Callback for a user event, given as type, uin, return code and any number of long results.
 */
package com.tencent.hy.kernel.account;

public interface AccountListener {

	void onUserEvent(int type, long uin, int ret, long... result);
}
