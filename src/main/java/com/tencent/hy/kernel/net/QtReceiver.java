/*
 * Broadcast receiver that logs every received action. It turns a room.close.audio broadcast into
 * an IntPair with first set to -103 and posts it on the EventBus.
 */
package com.tencent.hy.kernel.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.hy.common.data.IntPair;

/**
 * 应用广播机制
 */
public class QtReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Logged at error level under the qtreceiver_log tag, whatever the action.
		Logger2.error("qtreceiver_log", intent.getAction());

		if (intent.getAction().equals("room.close.audio")) {
			IntPair intPair = new IntPair();
			// 关闭音频事件
			intPair.first = -103;
			EventBus.getInstance().post(intPair);
		}
	}

}
