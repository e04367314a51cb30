// Stand-in for the WNS SDK's push sender (not available): hands pushes from the service to the
// app: to the running push service, else as a broadcast.
package com.tencent.wns.service;

import android.content.Context;
import android.content.Intent;

import com.tencent.base.AppContext;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.AbstractPushService;

public class PushSender {

    public static void sendPushes(PushData[] pushes, long uin) {
        if (pushes == null || pushes.length == 0 || AbstractPushService.deliver(pushes)) {
            return;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent("wns.push.to.com.tencent.now");
        intent.setPackage(context.getPackageName());
        intent.putExtra("uin", uin);
        PushData.toIntent(intent, pushes);
        context.sendBroadcast(intent);
    }
}
