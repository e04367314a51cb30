/*
 * Plain mutable static flags, all false by default, with no locking. Readers see whatever value
 * was last written, so they should be set before the code that reads them runs.
 */
package com.tencent.hy.common;

/**
 * Process-wide switches shared by the web, pay and offline-package code. Config.init fills the
 * developer flags from storage; the rest keep their defaults unless a screen sets them.
 */
public class CommonConfig {
    public static boolean isDebug = false;
    public static boolean debugMode = false;
    public static boolean debugBuild = false;
    public static boolean isTestEnv = false;

    public static boolean devPaySandbox = false;
    public static boolean devWebNoCache = false;
    public static boolean devPerformanceTest = false;
    public static boolean devFpsTest = false;

    public static boolean forceHttp = false;
    public static boolean offlineDisabled = false;
}
