// Stand-in for the system-sensor library (com.sysinfo.sensors): CPU temperature from /sys.
package com.sysinfo.sensors;

public class CpuMonitor {
    private static String sZone;

    public static void init() {
        sZone = ThermalReader.findZone("cpu", "tsens", "soc");
    }

    public static int getTemperature() {
        return ThermalReader.zoneTemperature(sZone);
    }

    public static int getTemperatureThreshold() {
        return ThermalReader.zoneThreshold(sZone);
    }
}
