/*
 * Both getters cache their results in static fields behind the class lock, so each file is read at
 * most once per process, even when first calls arrive at the same time. getCoreCount is not cached
 * and asks the runtime every time. Every read closes its reader in a finally block.
 */
package com.tencent.component.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU facts for quality reports, read from the system once and kept.
 */
public class CpuInfo {
    /**
     * -1 means not read yet. getFrequency stores 0 before reading, so a missing or malformed file
     * is not read again.
     */
    private static int frequency = -1;
    private static String model;

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest clock of cpu0 in kHz, or 0 when the system does not tell. */
    public static synchronized int getFrequency() {
        if (frequency < 0) {
            frequency = 0;
            String line = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            if (line != null) {
                try {
                    // readLine strips the line terminator and trim drops stray spaces, so
                    // "1804800" gives 1804800; any non-number leaves 0.
                    frequency = Integer.parseInt(line.trim());
                } catch (NumberFormatException e) {
                    // stays 0
                }
            }
        }
        return frequency;
    }

    /** The "Hardware" or "model name" line of /proc/cpuinfo, else Build.HARDWARE. */
    public static synchronized String getModel() {
        if (model == null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    // colon > 0 skips lines with nothing before the colon. A "model name" match is
                    // kept but scanning goes on, so a later "Hardware" line replaces it and stops
                    // the loop; with several "model name" lines, the last one wins.
                    if (colon > 0) {
                        String name = line.substring(0, colon).trim();
                        if ("Hardware".equals(name) || "model name".equals(name)) {
                            model = line.substring(colon + 1).trim();
                            if ("Hardware".equals(name)) {
                                break;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // falls back below
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
            // An empty value, or an IOException before any match, falls back to Build.HARDWARE. A
            // match read before a mid-file IOException is kept.
            if (model == null || model.length() == 0) {
                model = Build.HARDWARE;
            }
        }
        return model;
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // Returns null for an empty file or any IOException.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
