/*
 * Broadcast receiver that, on any delivered intent, tells LiveShareObject that a share succeeded,
 * without reading the intent's action or extras.
 */
package com.tencent.gamenow.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.now.app.share.LiveShareObject;

public class ShareReportReceiver  extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		LiveShareObject.reportShareSuccess();
	}

}
