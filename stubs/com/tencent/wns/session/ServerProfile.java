// Stand-in for the WNS SDK's server profile (not available): one access server address, how it is
// reached (1 through a cache/proxy, 2 directly) and the kind of server it is.
package com.tencent.wns.session;

public class ServerProfile {
    private final String serverIP;
    private final int serverPort;
    private final int protocol;
    private final int serverType;

    public ServerProfile(String serverIP, int serverPort, int protocol, int serverType) {
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.protocol = protocol;
        this.serverType = serverType;
    }

    @Override
    public String toString() {
        return "ServerProfile[" + serverIP + ":" + serverPort + ", protocol=" + protocol + ", type=" + serverType + "]";
    }
}
