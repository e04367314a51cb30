/*
 * Maps connectivity-change broadcasts to a state code and hands it to NetworkCenter, but only when
 * the active network type differs from the last one seen. Codes are 100 for no network or an
 * unlisted type, 101 for Wi-Fi and 102 for mobile.
 */
package com.tencent.lcs.module.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.component.core.log.Logger2;
import com.tencent.lcs.core.LcsRuntime;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Static, so the last seen type is shared by every receiver instance rather than kept per
     * object.
     */
    static int lastNetworkType = 0xffff;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals(
                ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = manager.getActiveNetworkInfo();

            // -1 when no network is active
            int type = info == null ? -1 : info
                    .getType();
            Logger2.error("network_log", "cur type: " + type + " last type: " + lastNetworkType + " cur hash code" + hashCode());
            // Repeated broadcasts for the same type, such as two Wi-Fi events in a row, send
            // nothing.
            if (lastNetworkType == type) {
                Logger2.error("network_log", "same type, ignore!");
            } else {
                int which = 100;
                switch (type) {
                    case -1: {
                        which = 100;
                        Logger2.error("network_log", "network not avaiable!");
                        break;
                    }
                    case ConnectivityManager.TYPE_WIFI: {
                        which = 101;
                        Logger2.error("network_log", "wifi avaiable!");
                        break;
                    }
                    case ConnectivityManager.TYPE_MOBILE: {
                        which = 102;
                        Logger2.error("network_log", "3G/4G avaiable!");
                        break;
                    }
                    default: {
                        which = 100;
                    }
                }

                LcsRuntime.getInstance().getComponent(NetworkCenter.class).handleNetwork(which);
            }

            // Stored after dispatch. A change from an unlisted type to no network still sends 100
            // again, because the raw types differ.
            lastNetworkType = type;
        }
    }

}
