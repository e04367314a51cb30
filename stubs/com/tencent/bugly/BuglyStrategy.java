/*
 * Stand-in for the Bugly crash-report SDK's init options (com.tencent.bugly.BuglyStrategy).
 */
package com.tencent.bugly;

public class BuglyStrategy {
    private String appChannel;

    public BuglyStrategy setAppChannel(String channel) {
        this.appChannel = channel;
        return this;
    }

    String getAppChannel() {
        return appChannel;
    }
}
