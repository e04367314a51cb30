/*
 * Broadcast receiver whose only effect is writing an error-level log entry for each broadcast it
 * receives.
 */
package com.tencent.lcs.module.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.component.core.log.Logger2;

public class KeepaliveReceiver  extends BroadcastReceiver{

    public KeepaliveReceiver(){

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.error("keepalive","broadcast recv");
    }
}
