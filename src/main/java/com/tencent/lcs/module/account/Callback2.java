/*
 * A single-method callback interface; implementers are notified through onDone.
 */
package com.tencent.lcs.module.account;

public interface  Callback2{
	public void onDone();
}
