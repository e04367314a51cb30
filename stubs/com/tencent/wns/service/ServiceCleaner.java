// Stand-in for the WNS SDK's service cleanup (not available): the stand-in service holds no files
// or sockets, so it only stops the service's servants (WnsMain.reset).
package com.tencent.wns.service;

public class ServiceCleaner {
    public static void clean() {
        WnsMain.reset();
    }
}
