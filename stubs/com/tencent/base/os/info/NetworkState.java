// Stand-in for the WNS base library's NetworkState (not available): asks Android's
// ConnectivityManager about the active network.
package com.tencent.base.os.info;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tencent.base.AppContext;

public class NetworkState {

    static android.net.NetworkInfo activeNetwork() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isAvailable() {
        android.net.NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        android.net.NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
