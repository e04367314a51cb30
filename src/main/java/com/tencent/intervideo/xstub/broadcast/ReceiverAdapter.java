/*
 * BroadcastReceiver registered by Broadcaster for one command, remembering its owner, listener and
 * command name and passing each received broadcast's extras on to the listener.
 */
package com.tencent.intervideo.xstub.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ReceiverAdapter extends BroadcastReceiver {
    final Broadcaster owner;
    final CommandListener listener;
    final String command;

    ReceiverAdapter(Broadcaster owner, CommandListener listener, String command) {
        this.owner = owner;
        this.listener = listener;
        this.command = command;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 收到来自宿主的广播
        Log.i("XStub", "收到来自宿主的，cmd = " + intent.getAction());
        // The listener gets the command it was registered with, not the intent action, which also
        // carries the package suffixes.
        if (listener != null)
            listener.onCommand(command, intent.getExtras());
    }
}
