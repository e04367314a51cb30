/*
 * Told by waitLcs whether LCS became ready or timed out.
 */
package com.tencent.lcs.ipc;

public interface LcsWaitCallback {
	public void onReady();

	public void onTimeout();
}
