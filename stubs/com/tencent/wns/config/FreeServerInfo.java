// Stand-in for the WNS SDK's free-flow server entry (not available): an access address for one
// network operator.
package com.tencent.wns.config;

public class FreeServerInfo {
    public final String ip;
    public final int port;
    public final byte operator;

    public FreeServerInfo(String ip, int port, byte operator) {
        this.ip = ip;
        this.port = port;
        this.operator = operator;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port + " (operator " + operator + ")";
    }
}
