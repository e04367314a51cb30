/*
 * Measures device and app performance over successive intervals and formats each measurement as a
 * CSV line, also appended to a file when one is given. init records baseline CPU tick and network
 * byte counters and writes the header; each sample computes deltas against them, moves the
 * baselines forward, and adds frame rate plus, in detailed mode, memory, temperature, GPU and
 * video values. Frame count, last sample time and the CPU tick buffer are static, so every
 * instance shares them.
 */
package com.example.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemMonitor {
    public SystemMonitor() {
    }

    private String header;

    public String getHeader() {
        return header;
    }

    private static LogSink2 sink = null;
    /**
     * Tick counters from the previous reading; a prevAppCpu of 0 marks the monitor as not
     * initialized, and getCpuUsage returns null while it holds.
     */
    private long prevTotalCpu = 0;
    private long prevIdleCpu = 0;
    private float prevAppCpu = 0;

    private double prevRxBytes = 0;
    private double prevTxBytes = 0;

    /**
     * Latest value delivered by renderFpsListener; it stays 0 unless detailed mode registered the
     * listener.
     */
    private int renderFps = 0;
    private int bitrate = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int codecType = 0;

    /**
     * Static, so frames counted through any instance land here; sample divides them by elapsed
     * time and resets both fields.
     */
    private static int frameCount =0;
    private static long lastSampleTime = 0;
    private static int pid = android.os.Process.myPid();
    /**
     * Shared buffer returned by getSystemCpuTimes; each call overwrites it, so a returned array
     * only holds the latest reading.
     */
    private static long[] cpuTimes = new long[2];

    private boolean detailed = false;
    private FileOutputStream writer = null;

    /**
     * Registered in detailed init and cleared in release; it only stores the latest rendered frame
     * rate.
     */
    private com.sysinfo.sensors.RenderFpsMonitor.Listener renderFpsListener = new com.sysinfo.sensors.RenderFpsMonitor.Listener() {
        @Override
        public void onRenderFps(int fps) {
            renderFps = fps;
        }
    };


    /**
     * Baselines are taken first so the first sample measures from this call; a false return from a
     * file failure still leaves them and any detailed-mode monitors set.
     */
    public boolean init(String file, Context context, boolean detailed) {
        try {
            this.detailed = detailed;
            long[] cpuTimes = getSystemCpuTimes();
            if (null != cpuTimes) {
                prevTotalCpu = cpuTimes[0];
                prevIdleCpu = cpuTimes[1];
            }
            // If the read fails this is 0, so every getCpuUsage call returns null and sample
            // returns empty strings.
            prevAppCpu = getProcessCpuTime();
            frameCount = 0;
            lastSampleTime = System.currentTimeMillis();


            double[] networkBytes = getNetworkBytes();
            if (null != networkBytes) {
                prevRxBytes = networkBytes[0];
                prevTxBytes = networkBytes[1];
            }

            if (this.detailed) {
                com.sysinfo.sensors.GpuMonitor.init();
                com.sysinfo.sensors.CpuMonitor.init();
                com.sysinfo.sensors.RenderFpsMonitor.setListener(renderFpsListener);
                com.sysinfo.sensors.BatteryMonitor.start(context);
            }

            if (null != file) {
                this.writer = new FileOutputStream(new File(file));

                header = "brand_module,"+Build.BRAND + ":" + Build.MODEL + ",phoneYear(facebookLib)," + com.phoneinfo.PhoneInfo.getYear(context) + "," + com.phoneinfo.PhoneInfo.getSummary() +",SystemSdk:"+Build.VERSION.SDK_INT+"\n";

                writer.write(header.getBytes());
                if (detailed) {
                    // Nineteen columns in the order sample writes them; CPU columns hold fractions
                    // in 0..1, e.g. 0.2500 for a quarter.
                    writer.write("time,syscpu(%),cpu(%),cpuTemp,cpuTempThr,gpu(%),gpuTemp,gpuTempThr,Pss(KB),netRec(B),netTra(B),netTotal(B),videofps,videoBR(kbps),codecType,widht,height,rendFPS,batteryTemp\n".getBytes());
                } else {
                    writer.write("time,syscpu(%),cpu(%),netRec(B),netTra(B),netTotal(B),fps\n".getBytes());
                }
            }


            return true;
        } catch (FileNotFoundException e) {
            if (sink != null) {
                sink.logException("|AVTRACEMonitoPhone", e, "initParam:FileNotFoundException");
            } else {
                e.printStackTrace();
            }
        } catch (IOException e) {
            AppLog.logException("|AVTRACEMonitoPhone", e, "initParam:IOException");
        }
        return false;
    }

    /**
     * Subtracts mobile counters from the device totals, giving bytes moved over non-mobile
     * interfaces since boot; it never returns null.
     */
    private static double[] getNetworkBytes() {
        double[] networkBytes = new double[]{0,0};

        double totalReceiveBytes = (double) TrafficStats.getTotalRxBytes();
        double totalSendBytes = (double) TrafficStats.getTotalTxBytes();

        double mobileReceiveBytes = (double) TrafficStats.getMobileRxBytes();
        double mobileSendBytes = (double) TrafficStats.getMobileTxBytes();

        double netReceive = totalReceiveBytes - mobileReceiveBytes;
        double netSend = totalSendBytes - mobileSendBytes;

        networkBytes[0] = netReceive;
        networkBytes[1] = netSend;

        return networkBytes;
    }

    /**
     * Returns {app share, system share} of CPU ticks elapsed since the previous call, or null when
     * not initialized, unreadable or no ticks passed; 400 total, 300 idle and 40 app ticks give
     * {0.1, 0.25}.
     */
    public float[] getCpuUsage() {
        if (prevAppCpu == 0) {
            // not initialized
            return null;
        }

        long[] cpuTimes = getSystemCpuTimes();
        if (null == cpuTimes) {
            return null;
        }

        long total = cpuTimes[0] - prevTotalCpu;
        long idle = cpuTimes[1] - prevIdleCpu;

        if (0 == total) {
            return null;
        }

        prevTotalCpu = cpuTimes[0];
        prevIdleCpu = cpuTimes[1];

        float appCpu = getProcessCpuTime();
        // Both counts are clock ticks, and /proc/stat's first line sums all cores, so the app
        // share is of the whole machine.
        float app = (appCpu - prevAppCpu) / total;
        prevAppCpu = appCpu;
        return new float[]{app, (float) (total - idle) / total};
    }

    public double[] getNetworkRate() {
        double[] networkBytes = getNetworkBytes();
        double recBytes = networkBytes[0] - prevRxBytes;
        double traBytes = networkBytes[1] - prevTxBytes;

        prevRxBytes = networkBytes[0];
        prevTxBytes = networkBytes[1];

        return new double[]{recBytes, traBytes};
    }

    public void countFrame() {
        ++frameCount;
    }


    /**
     * Sums utime, stime, cutime and cstime, zero-based tokens 13 to 16 of /proc/<pid>/stat, in
     * clock ticks; a caught read or index failure leaves 0.
     */
    private static long getProcessCpuTime() {
        long time = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            String[] toks = line.split(" ");
            // utime, stime, cutime and cstime
            try {
                long utime = Long.parseLong(toks[13]) + Long.parseLong(toks[14]) + Long.parseLong(toks[15]);
                time = utime + Long.parseLong(toks[16]);
            } catch (ArrayIndexOutOfBoundsException ex) {
                AppLog.logInfo("|AVTRACEMonitoPhone", "ArrayIndexOutOfBoundsException" + ex.toString());
            }
        } catch (IOException ex) {
            AppLog.logError("|AVTRACEMonitoPhone", "IOException" + ex.toString());
        }
        return time;
    }

    /**
     * The first /proc/stat line is cpu followed by two spaces, so splitting on one space leaves an
     * empty token 1; tokens 2 to 8 are user, nice, system, idle, iowait, irq and softirq, summed
     * as total, with token 5 alone as idle, so iowait counts as busy.
     */
    private static long[] getSystemCpuTimes() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            String[] toks = line.split(" ");
            try {
                cpuTimes[0] = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[6]) + Long.parseLong(toks[5]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
                cpuTimes[1] = Long.parseLong(toks[5]);
            } catch (ArrayIndexOutOfBoundsException ex) {
                cpuTimes[0] = -1;
                cpuTimes[1] = -1;
                AppLog.logError("|AVTRACEMonitoPhone", "ArrayIndexOutOfBoundsException" + ex.toString());
            }
            return cpuTimes;
        } catch (IOException ex) {
            AppLog.logError("|AVTRACEMonitoPhone", "IOException" + ex.toString());
        }
        return null;
    }

    public static int getAppMemoryPss(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one pid, so the one-element result is read at index 0; total PSS is in
        // kilobytes.
        Debug.MemoryInfo memoryInfo = manager.getProcessMemoryInfo(new int[]{pid})[0];
        int memSize = memoryInfo.getTotalPss();
        return memSize;
    }

    /**
     * Clears only the app and total CPU baselines, so getCpuUsage returns null until init runs
     * again; network baselines are kept. The render listener is removed in any mode, the battery
     * monitor only in detailed mode.
     */
    public void release(Context context) {


        prevAppCpu = 0;
        prevTotalCpu = 0;

        com.sysinfo.sensors.RenderFpsMonitor.setListener(null);
        if (detailed) {
            com.sysinfo.sensors.BatteryMonitor.stop(context);
        }

        if (null != writer) {
            try {
                writer.close();
            } catch (IOException e) {
                AppLog.logException("|AVTRACEMonitoPhone", e, "releaseParam|IOException");
            }
        }
    }

    /**
     * Returns the CSV line, or an empty string when CPU usage is unavailable; then frame count,
     * timestamps and network baselines are left untouched and nothing is written.
     */
    public String sample(Context context, int interval) {
        float[] cpuUsage = getCpuUsage();
        String csvString = "";
        if (null != cpuUsage) {
            double[] netRate = getNetworkRate();
            // Turns byte deltas into bytes per second, e.g. 50000 bytes over 5 seconds gives
            // 10000.
            netRate[0] /= interval;
            netRate[1] /= interval;

            Date now = new Date();
            // SSSS pads milliseconds to four digits, e.g. 7 ms prints as 0007.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");

            int elapsedTime = (int) (System.currentTimeMillis() - lastSampleTime);
            int fps = 0;
            // A zero gap is replaced by a huge one so the division cannot fail and fps comes out 0
            // for normal counts; otherwise 150 frames over 5000 ms gives 30.
            if (0 == elapsedTime) {
                elapsedTime = 10000000;
            }
            fps = 1000 * frameCount / elapsedTime;
            lastSampleTime = System.currentTimeMillis();
            frameCount = 0;

            if (detailed) {
                int pss = getAppMemoryPss(context);
                int cpuTemp = com.sysinfo.sensors.CpuMonitor.getTemperature();
                int cpuTempThr = com.sysinfo.sensors.CpuMonitor.getTemperatureThreshold();
                int gpuTemp = com.sysinfo.sensors.GpuMonitor.getTemperature();

                int gpuTempThr = com.sysinfo.sensors.GpuMonitor.getTemperatureThreshold();
                float gpuUsage = com.sysinfo.sensors.GpuMonitor.getUsage();

                int batteryTemp = com.sysinfo.sensors.BatteryMonitor.getTemperature();


                csvString = String.format(Locale.US, "%s,%.4f,%.4f,%d,%d,%.4f,%d,%d,%d,%f,%f,%f,%d,%d,%d,%d,%d,%d,%d\n", formatter.format(now), cpuUsage[1], cpuUsage[0], cpuTemp, cpuTempThr, gpuUsage, gpuTemp, gpuTempThr, pss, netRate[0], netRate[1], netRate[0] + netRate[1], fps, bitrate, codecType, videoWidth, videoHeight, renderFps, batteryTemp);

                // Readable summary logged under the tag [now]: pss >> 10 turns KB into MB (204800
                // gives 200), and bytes per second divided by 128 gives kilobits per second (12800
                // gives 100).
                String info = "\n基本信息:\nGPU使用率:" + 100 * gpuUsage + "%"
                        + "\nAPP_Memory=" + (pss >> 10) + "MB"
                        + "\nAppCPU=" + 100 * cpuUsage[0] + "%"
                        + "\nSYSCPU=" + 100 * cpuUsage[1] + "%"
                        + "\nCPUTemp=" + cpuTemp
                        + "\nBatteryTemp=" + batteryTemp / 10
                        + "\nrender_FPS=" + renderFps
                        + "\n网络信息:"

                        + "\nSend[kbps_send=" + netRate[1] / 128
                        + ",\nRecv[kbps_recv=" + netRate[0] / 128
                        + ",\n视频编码:"

                        + "\n[CodecType=" + codecType
                        + ", W= " + videoWidth
                        + ", H= " + videoHeight
                        + ", FPS=" + fps
                        + ", BR= " + bitrate
                        + ", HW=1,AG=0]";


                AppLog.logInfo("[now]", info);
            } else {
                csvString = String.format(Locale.US, "%s,%.4f,%.4f,%f,%f,%f,%d\n", formatter.format(now), cpuUsage[1], cpuUsage[0], netRate[0], netRate[1], netRate[0] + netRate[1], fps);
            }

            if (null != writer) {
                try {
                    // The outer catch keeps any other error from escaping into the Timer thread,
                    // which would stop all later samples.
                    try {
                        // Flushing each row keeps the file current if the process ends between
                        // samples.
                        writer.write(csvString.getBytes());
                        writer.flush();
                    } catch (IOException e) {
                        AppLog.logException("|AVTRACEMonitoPhone", e, "Update|IOException");
                    }
                } catch (Throwable ignored) {
                    // any other failure while writing a sample is ignored
                }
            }
        }
        return csvString;
    }


    public void setBitrate(int bitrate) {

        this.bitrate = bitrate;
    }

    public void setVideoInfo(int width, int height, int codecType) {
        videoWidth = width;
        videoHeight = height;
        this.codecType = codecType;
    }

}
