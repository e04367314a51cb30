/*
 * Stand-in for the Bugly crash reporter (com.tencent.bugly.crashreport.CrashReport): the test
 * crash throws on the calling thread as the SDK does.
 */
package com.tencent.bugly.crashreport;

public class CrashReport {

    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test! You can go to Bugly see more detail!");
    }
}
