// Stand-in for the system-sensor library (com.sysinfo.sensors): GPU temperature and load from /sys.
package com.sysinfo.sensors;

public class GpuMonitor {
    private static String sZone;
    private static final String[] BUSY_FILES = {
            "/sys/class/kgsl/kgsl-3d0/gpubusy", "/sys/kernel/gpu/gpu_busy"
    };

    public static void init() {
        sZone = ThermalReader.findZone("gpu");
    }

    public static int getTemperature() {
        return ThermalReader.zoneTemperature(sZone);
    }

    public static int getTemperatureThreshold() {
        return ThermalReader.zoneThreshold(sZone);
    }

    /** GPU load as a fraction 0..1; 0 when the kernel exposes none. */
    public static float getUsage() {
        for (String path : BUSY_FILES) {
            java.io.File f = new java.io.File(path);
            if (!f.canRead()) {
                continue;
            }
            try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader(f))) {
                String[] parts = r.readLine().trim().split("\\s+");
                if (parts.length >= 2) {
                    long busy = Long.parseLong(parts[0]);
                    long total = Long.parseLong(parts[1]);
                    return total > 0 ? (float) busy / total : 0f;
                }
                return Integer.parseInt(parts[0].replace("%", "")) / 100f;
            } catch (Exception e) {
                // try the next file
            }
        }
        return 0f;
    }
}
