/*
 * Process-wide static settings. Enabled and verbose flags sit behind getters and setters, and
 * public fields hold retries, buffer size, mode, user agent and host name. The numbers start at
 * zero and the strings at null until set.
 */
package com.tencent.gamelivemedia.common;

public class SdkConfig {
    private static boolean enabled = false;
    private static boolean verbose = false;

    public static void setEnabled(boolean enabled) {
        SdkConfig.enabled = enabled;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean getVerbose() {
        return verbose;
    }

    public static void setVerbose(boolean verbose) {
        SdkConfig.verbose = verbose;
    }


    public static int maxRetries = 0;

    public static int bufferSize = 0;

    public static byte mode = 0;

    public static String userAgent;

    public static String hostName;


}
