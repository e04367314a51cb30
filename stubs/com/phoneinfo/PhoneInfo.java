// Stand-in for the phone-class library (com.phoneinfo, a year-class estimate of the device).
// Estimates the year class from the core count and the total memory, as that library does.
package com.phoneinfo;

import android.app.ActivityManager;
import android.content.Context;

public class PhoneInfo {
    private static int sYear = -1;

    public static int getYear(Context context) {
        if (sYear > 0) {
            return sYear;
        }
        long totalMem = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMem = info.totalMem;
        } catch (Throwable e) {
            totalMem = 0;
        }
        long mb = totalMem >> 20;
        int year;
        if (mb <= 0) {
            year = 2012;
        } else if (mb <= 768) {
            year = 2011;
        } else if (mb <= 1024) {
            year = 2012;
        } else if (mb <= 1536) {
            year = 2013;
        } else if (mb <= 2048) {
            year = 2014;
        } else if (mb <= 3072) {
            year = 2015;
        } else {
            year = 2016;
        }
        sYear = year;
        return year;
    }

    public static String getSummary() {
        return "cores:" + Runtime.getRuntime().availableProcessors() + ",maxMem:" + (Runtime.getRuntime().maxMemory() >> 20) + "MB";
    }
}
