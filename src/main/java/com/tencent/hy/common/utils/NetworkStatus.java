/*
 * Three reachability states: not reachable, reachable via WiFi, or reachable via WWAN.
 */
package com.tencent.hy.common.utils;

public enum NetworkStatus {
    NotReachable, ReachableViaWiFi, ReachableViaWWAN
}
