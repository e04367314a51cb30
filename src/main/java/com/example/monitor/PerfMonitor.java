/*
 * Runs periodic performance sampling: start creates and initializes a SystemMonitor, then a
 * background Timer calls its sample method every intervalSec seconds and hands each CSV line to
 * the current listener. stop releases the collector and cancels the timer. The frame, bitrate,
 * video and header calls forward to the collector and do nothing until start has created it.
 */
package com.example.monitor;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class PerfMonitor {

    public interface DataListener {
        void onData(Object data[]);
    }

    private static PerfMonitor instance = null;
    /**
     * Creates the single instance on first call and returns it afterwards.
     */
    public static PerfMonitor getInstance() {
        if (instance==null) {
            instance = new PerfMonitor();
        }
        return instance;
    }

    private int interval = 0;
    private DataListener listener = null;
    private TimerTask timerTask = null;
    private Timer timer = null;
    private Context context = null;
    private SystemMonitor collector=null;

    private PerfMonitor() {

    }

    /**
     * intervalSec must be positive, since Timer rejects a zero period; with 5, the first sample
     * runs after 5000 ms and then every 5000 ms.
     */
    public void start(String path, int intervalSec, Context context,boolean verbose) {
        this.interval = intervalSec;

        collector = new SystemMonitor();
        collector.init(path, context,verbose);

        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; intervalSec lets sample turn byte counts into
                // per-second rates.
                String csvString = collector.sample(context, intervalSec);
                if (listener != null) {
                    // The line is empty when CPU usage could not be measured.
                    listener.onData(new Object[]{csvString});
                }
            }
        };
        timer = new Timer("GAPtimer");
        timer.schedule(this.timerTask, intervalSec * 1000, intervalSec * 1000);
    }

    public void stop(Context context) {
        if (collector!=null){
            // The collector field is kept, so later forwarding calls still reach the released
            // collector.
            collector.release(context);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    public void countFrame() {
        if (collector!=null) {
            collector.countFrame();
        }
    }


    public void setBitrate(int bitrate) {
        if (collector!=null) {
            collector.setBitrate(bitrate);
        }
    }

    public void setVideoInfo(int width, int height, int codecType) {
        if (collector!=null){
            collector.setVideoInfo(width,height,codecType);
        }
    }


    public String getHeader() {
        if (collector!=null){
            return  collector.getHeader();
        }
        return null;
    }

    public void setListener(DataListener l) {
        this.listener = l;
    }
}
