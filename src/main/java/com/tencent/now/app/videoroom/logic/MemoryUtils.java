/*
 * Reads system memory figures from /proc/meminfo by calling android.os.Process.readProcLines
 * through reflection, and scales each figure by 1024. Any exception in the reflective call is
 * caught and printed, leaving the figures at zero.
 */
package com.tencent.now.app.videoroom.logic;

import java.lang.reflect.Method;

public class MemoryUtils {

    /**
     * result follows the order of syss: total, free, buffers, cached. Each value is the read value
     * divided by 1024 using integer division, and all four stay 0 if reflection fails.
     */
    public static long[] readMemInfo() {
        long[] result = new long[4];
        try {
            Class<?> ac = Class.forName("android.os.Process");
            Method method = ac.getMethod("readProcLines", String.class, String[].class, long[].class);


            String[] syss = new String[]{"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
            long[] sizes = new long[syss.length];

            sizes[0] = 30;
            sizes[1] = -30;

            Object[] arg = new Object[]{new String("/proc/meminfo"), syss, sizes};

            if (method != null) {
                method.invoke(null, arg);

                for (int j = 0; j < sizes.length; j++) {
                    result[j] = sizes[j] / 1024;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getAvailableMemory() {
        long[] info = readMemInfo();
        // Sum of free, buffers and cached; each call rereads the file.
        return info[1] + info[2] + info[3];
    }

    public static long getTotalMemory() {
        long[] info = readMemInfo();
        // Also rereads the whole file for one value.
        return info[0];
    }
}
