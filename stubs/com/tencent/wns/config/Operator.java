// Stand-in for the WNS SDK's network operator enum (not available).
package com.tencent.wns.config;

public enum Operator {
    Unknown, CMCC, Unicom, CMCT, WIFI;

    /** The code the access servers use for the operator: its place in this list (Unknown 0). */
    public byte operatorCode() {
        return (byte) ordinal();
    }
}
