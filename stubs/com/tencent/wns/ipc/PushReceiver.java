// Stand-in for the WNS SDK's push broadcast receiver base (not available): pushes broadcast by the
// WNS service (PushData.toIntent) go to the app's subclass.
package com.tencent.wns.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.PushData;

public abstract class PushReceiver extends BroadcastReceiver {
    public abstract WnsClient a();

    public abstract boolean a(String command, String protocol, String tranId);

    public abstract void a(String username, boolean isLogin);

    public abstract boolean a(PushData[] list);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushData[] pushes = PushData.fromIntent(intent);
        if (pushes.length > 0) {
            a(pushes);
        }
    }
}
