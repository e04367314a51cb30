/*
 * Callback for a failure, given an integer error code and a message.
 */
package com.tencent.lcs.ipc;

public interface FailureCallback {
	public void onFailure(int errorCode, String failureMessage);
}
