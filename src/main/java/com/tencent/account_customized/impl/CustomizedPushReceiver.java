/*
 * Receives push broadcasts and unpacks each intent into PushData entries. The data of every
 * non-null entry goes to pushDispatcher, the same kind of dispatcher CustomizedChannel uses for
 * type-2 service pushes. A null array from fromIntent is ignored.
 */
package com.tencent.account_customized.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.component.core.log.Logger2;

public class CustomizedPushReceiver extends BroadcastReceiver {
    final String logTag = "custompush_log";
    PushDispatcher pushDispatcher;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.error(logTag, "recv custom push!");
        com.tencent.wns.data.PushData[] datas = com.tencent.wns.data.PushData.fromIntent(intent);

        if (datas != null) {
            Logger2.error(logTag, "custom push NOT NULL!");
            for (com.tencent.wns.data.PushData data : datas) {
                if (data != null)
                    pushDispatcher.handlePush(data.getData());
            }
        }
    }
}
