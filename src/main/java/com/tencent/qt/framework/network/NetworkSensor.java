/*
 * Registered with Network.registerNetworkSensor, which asks it for access point, type, proxy and
 * availability.
 */
package com.tencent.qt.framework.network;

import java.net.InetSocketAddress;

/**
 * Reports the device's current connection to Network.
 */
public interface NetworkSensor {
    String getAccessPoint();
    String getNetworkType();
    InetSocketAddress getProxy();
    boolean hasAvailableNetwork();
}
