// Stand-in for the system-sensor library (com.sysinfo.sensors): reads /sys thermal zones.
package com.sysinfo.sensors;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class ThermalReader {
    /** Reads the first integer in a file, or returns def when it cannot be read. */
    static long readLong(String path, long def) {
        File f = new File(path);
        if (!f.canRead()) {
            return def;
        }
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line = r.readLine();
            if (line == null) {
                return def;
            }
            return Long.parseLong(line.trim().split("\\s+")[0]);
        } catch (Exception e) {
            return def;
        }
    }

    /** Finds the thermal zone whose type contains one of the keys; null if none. */
    static String findZone(String... keys) {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) {
            return null;
        }
        for (File z : zones) {
            if (!z.getName().startsWith("thermal_zone")) {
                continue;
            }
            try (BufferedReader r = new BufferedReader(new FileReader(new File(z, "type")))) {
                String type = r.readLine();
                if (type == null) {
                    continue;
                }
                type = type.toLowerCase();
                for (String k : keys) {
                    if (type.contains(k)) {
                        return z.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                // next zone
            }
        }
        return null;
    }

    /** Zone temperature in degrees C (zones report millidegrees on most kernels); -1 if unknown. */
    static int zoneTemperature(String zone) {
        if (zone == null) {
            return -1;
        }
        long t = readLong(zone + "/temp", -1);
        if (t < 0) {
            return -1;
        }
        return (int) (t > 1000 ? t / 1000 : t);
    }

    /** First trip point of the zone in degrees C; -1 if unknown. */
    static int zoneThreshold(String zone) {
        if (zone == null) {
            return -1;
        }
        long t = readLong(zone + "/trip_point_0_temp", -1);
        if (t < 0) {
            return -1;
        }
        return (int) (t > 1000 ? t / 1000 : t);
    }
}
