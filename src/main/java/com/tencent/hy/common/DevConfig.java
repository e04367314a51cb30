package com.tencent.hy.common;

/**
 * Developer switches set from the develop page; they are stored too and Config.init reads them
 * back into CommonConfig at the next start.
 */
public class DevConfig {
    public static boolean forbiddenOffline = false;
    public static boolean webNoCache = false;
}
