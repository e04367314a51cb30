/*
 * Singleton that forwards connection questions to one NetworkSensor held in a volatile field. Each
 * method reads the field once into a local, so the sensor can't be swapped between the null check
 * and the call.
 */
package com.tencent.qt.framework.network;

import java.net.InetSocketAddress;

/**
 * Process-wide view of the connection, answered by the registered NetworkSensor. Before one is
 * registered the network counts as available and unknown.
 */
public class Network {
    private static final Network sInstance = new Network();
    private volatile NetworkSensor mSensor;

    public static Network getInstance() {
        return sInstance;
    }

    public void registerNetworkSensor(NetworkSensor sensor) {
        mSensor = sensor;
    }

    public String getNetworkType() {
        NetworkSensor s = mSensor;
        return s == null ? "unknown" : s.getNetworkType();
    }

    public InetSocketAddress getProxy() {
        NetworkSensor s = mSensor;
        return s == null ? null : s.getProxy();
    }

    public boolean hasAvailableNetwork() {
        NetworkSensor s = mSensor;
        return s == null || s.hasAvailableNetwork();
    }

    public boolean isWifiActive() {
        NetworkSensor s = mSensor;
        // Counts as Wi-Fi only when the sensor's access point equals WIFI, ignoring case; with no
        // sensor it is false.
        return s != null && "WIFI".equalsIgnoreCase(s.getAccessPoint());
    }
}
