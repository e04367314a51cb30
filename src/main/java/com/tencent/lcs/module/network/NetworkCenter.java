/*
 * Watches connectivity and passes the resulting state code to clients. onCreate registers a
 * NetworkReceiver, which calls handleNetwork, which sends the code under KEY_NETWORK_STATE as a
 * message with code 7.
 */
package com.tencent.lcs.module.network;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;

public class NetworkCenter implements LcsRuntimeComponent {
    Account account;

    @Override
    public void onCreate(Context context)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each onCreate call registers a fresh receiver instance with the given context.
        context.registerReceiver(new NetworkReceiver(), filter);
    }

    @Override
    public void onDestroy() {

    }

    public void handleNetwork(int which)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_NETWORK_STATE",which);
        LcsRuntime.getInstance().sendMessage(null, 7, bundle);
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
    }
}
