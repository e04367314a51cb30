/*
 * Callbacks for the three network states: none, Wi-Fi and mobile.
 */
package com.tencent.lcs.module.network;

public interface NetworkListener
{
    void onNetworkUnavailable();

    void onWifiAvailable();

    void onMobileAvailable();
}
