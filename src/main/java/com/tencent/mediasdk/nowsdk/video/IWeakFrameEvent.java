/*
 * Package-private listener told when a weak-frame condition starts and when it ends.
 */
package com.tencent.mediasdk.nowsdk.video;

interface IWeakFrameEvent {
	void onWeakFrameHappend();
	
	void onWeakFrameClose();
}
