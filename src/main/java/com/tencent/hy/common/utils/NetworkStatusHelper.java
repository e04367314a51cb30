/*
 * Maps the framework network singleton to a three-state reachability value: not reachable without
 * an available network, WiFi if WiFi is active, and mobile otherwise.
 */
package com.tencent.hy.common.utils;

import com.tencent.qt.framework.network.Network;

public class NetworkStatusHelper {
    public static NetworkStatus getNetworkStatus() {
        NetworkStatus reachability = NetworkStatus.NotReachable;
        Network network = Network.getInstance();

        if (network.hasAvailableNetwork()) 
        {
            reachability = NetworkStatus.ReachableViaWWAN;
            if (network.isWifiActive()) {
                reachability = NetworkStatus.ReachableViaWiFi;
            }
        }

        return reachability;
    }

}
