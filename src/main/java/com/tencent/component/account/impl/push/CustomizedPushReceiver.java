/*
 * Receives broadcasts that PushCenter registers for the NOW.PUSH action. It unpacks the PushData
 * array carried in the intent and feeds each payload to PushCenter.handle on the broadcast thread.
 */
package com.tencent.component.account.impl.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.core.log.Logger2;
import com.tencent.wns.data.PushData;

public class CustomizedPushReceiver extends BroadcastReceiver {
    final String logTag = "custompush_log";

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger2.error(logTag, "recv custom push!");
        // A null array means there is nothing to handle, and null entries inside the array are
        // skipped one by one.
        PushData[] datas = PushData.fromIntent(intent);
        if (datas != null) {
            Logger2.error(logTag, "custom push NOT NULL!");
            for (PushData myPush : datas) {
                if (null != myPush) {
                    PushCenter center = ServiceLocator.get(PushCenter.class);
                    center.handle(myPush.getData());
                }
            }
        }
    }
}
