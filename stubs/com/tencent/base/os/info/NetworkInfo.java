// Stand-in for the WNS base library's NetworkInfo (not available).
package com.tencent.base.os.info;

public class NetworkInfo {

    public static boolean isNetworkAvailable() {
        return NetworkState.isAvailable();
    }
}
