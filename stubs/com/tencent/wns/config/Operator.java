// Stand-in for the WNS SDK's network operator enum (not available).
package com.tencent.wns.config;

public enum Operator {
    Unknown, CMCC, Unicom, CMCT, WIFI
}
