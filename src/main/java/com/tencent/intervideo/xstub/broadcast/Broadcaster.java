/*
 * Sends and receives broadcasts scoped to one host and app package pair: each command is turned
 * into an action of the form "cmd|host|app". A receiver registered through registerReceiver
 * therefore matches only broadcasts sent by sendCommand with the same cmd and the same two
 * packages. Matching broadcasts go to a ReceiverAdapter that wraps the listener.
 */
package com.tencent.intervideo.xstub.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class Broadcaster {

    private Context context;
    private String hostPackage;
    private String appPackage;

    public Broadcaster(Context context, String hostPackage, String appPackage) {
        this.context = context;
        this.hostPackage = hostPackage;
        this.appPackage = appPackage;
    }

    /**
     * For example, cmd "start", host "a" and app "b" give "start|a|b".
     */
    private String buildAction(String cmd) {
        StringBuffer sb = new StringBuffer(cmd);
        sb.append("|");
        sb.append(hostPackage);
        sb.append("|");
        sb.append(appPackage);
        return sb.toString();
    }

    public void registerReceiver(String cmd, CommandListener listener) {
        // 注册广播监听，监听宿主的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(buildAction(cmd));
        Log.i("XStub", "收到来自宿主的广播，cmd = " + buildAction(cmd));
        final ReceiverAdapter receiverAdapter = new ReceiverAdapter(this, listener, cmd);
        // Each call registers a separate adapter for the action.
        context.registerReceiver(receiverAdapter, intentFilter);

    }

    public boolean sendCommand(String cmd, Bundle data) {
        // A null or empty cmd sends nothing and returns false.
        if (TextUtils.isEmpty(cmd))
            return false;

        // 发送广播
        Intent broadcastIntent = new Intent(buildAction(cmd));
        if (data != null) {
            broadcastIntent.putExtras(data);
        } else {
            // Receivers always get an extras Bundle, which is empty when data is null.
            broadcastIntent.putExtras(new Bundle());
        }
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(broadcastIntent);
        return true;
    }

}
