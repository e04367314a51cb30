// Stand-in for the WNS SDK's push client interface (not available): what the app's side implements
// to take pushes the WNS service broadcasts.
package com.tencent.wns.ipc;

import android.os.HandlerThread;

import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.PushData;

public interface IPushClient {
    /** The action the WNS service broadcasts pushes with (see PushSender). */
    String ACTION_PUSH = "wns.push.to.com.tencent.now";

    HandlerThread getPushHandleThread();

    void report(String event, String key, String value);

    boolean onPushReceived(PushData[] pushes);

    WnsClient getWnsClient();

    void onPushData(String uid, boolean expired);

    void onKicked();
}
