/*
 * Maps a null channel to "", so callers always get a non-null string to compare or append.
 */
package com.tencent.component.utils;

/**
 * Where this install came from: the distribution channel read by DeviceInfo.getChannel, or ""
 * when none is known.
 */
public class ChannelUtil {

    public static String getInstallSource() {
        String channel = DeviceInfo.getChannel();
        return channel != null ? channel : "";
    }
}
