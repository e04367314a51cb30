/*
 * Process-wide monitor that, once started, ticks every 1000 ms on the main thread. On each tick it
 * records statistics for either the anchor side or the viewer side, as chosen by setAnchorMode.
 * The two info objects are static and created lazily by LiveInfo() and ViewInfo(), and the
 * watch-live report reads the viewer one through ViewInfo(). start() and stop() own the message
 * loop, while the timing setters and Cleanup() only store or zero timestamps.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AVMonitor {
    private static final String AVTAG = "AVTRACE";

    private static final int AV_QULITY_EVENT_REPORT = 1;
    /**
     * Delay in milliseconds for both the first AV_QULITY_EVENT_REPORT message and every later one.
     */
    private final long TIME_INTERVAL = 1000L;
    private EventLoop mMessageLoop;
    private static AVMonitor mAVMonitor = null;
    /**
     * Static, so they outlive stop(); stop() only calls their stop() and does not discard them.
     */
    private static AnchorLiveInfo mAnchorLiveInfo = null;
    private static ViewerLiveInfo mViewerLiveInfo = null;
    /**
     * Checked on each tick and cleared by EventLoop.stop, so a tick that is already queued ends
     * the chain instead of rescheduling.
     */
    private boolean mMonitorEnable = false;
    private boolean currentAnchorMode = false;
    private long StartpingVideoserverTime = 0;
    private long ResponsepingVideoserverTime = 0;
    private long ResponsePingTimeout = 0;
    private long StartJoinVideoserverTime = 0;
    private long ResponseJoinVideoserverTime = 0;
    private long StartSendMediatypeTime = 0;
    private long ResponseSendMediatypeTime = 0;
    private long StartCaptureCameraTime = 0;
    private long StopCapturecameraTime = 0;
    private long StartRequestVideoStateTime = 0;
    private long ResponseRequestVideoStateTime = 0;
    private long ResponseRequestVideoStateTimeoutTime = 0;
    private long StopRequestVideoStateTime = 0;
    private long ResponseStopRequestVideoStateTime = 0;


    private AVMonitor() {
        mMonitorEnable = false;
        currentAnchorMode = false;
    }

    public static AVMonitor getInstance() {
        if (null == mAVMonitor) {
            mAVMonitor = new AVMonitor();
        }
        return mAVMonitor;
    }

    public void setAnchorMode(boolean flag) {
        currentAnchorMode = flag;
    }

    /**
     * Creates the anchor info on first access. The tick handler goes through this method, so
     * markStatistics is never called on null.
     */
    public AnchorLiveInfo LiveInfo() {
        return null == mAnchorLiveInfo ? mAnchorLiveInfo = new AnchorLiveInfo() : mAnchorLiveInfo;
    }

    public ViewerLiveInfo ViewInfo(){
        return null == mViewerLiveInfo ? mViewerLiveInfo = new ViewerLiveInfo():mViewerLiveInfo;
    }

    /**
     * Creates the handler on the main looper only if none exists, then arms it. Calling start
     * twice still leaves a single tick chain, because EventLoop.start first removes any pending
     * tick.
     */
    public void start() {
        if (mMessageLoop == null) {
            mMessageLoop = new EventLoop(Looper.getMainLooper());
        }
        if (mMessageLoop != null) {
            mMessageLoop.start();
        }
    }

    /**
     * EventLoop.stop has to run before mMessageLoop is nulled, because it checks mMessageLoop
     * itself and would otherwise leave the tick chain running. Each info object is stopped only if
     * it was already created.
     */
    public void stop() {
        if (mMessageLoop != null) {
            mMessageLoop.stop();
            mMessageLoop = null;
        }
        if (mViewerLiveInfo != null) {
            mViewerLiveInfo.stop();
        }
        if (mAnchorLiveInfo != null) {
            mAnchorLiveInfo.stop();
        }
    }

    /**
     * Zeros the connection and capture timestamps held by this instance. It does not touch the
     * message loop or the info objects.
     */
    public void Cleanup() {
        StartpingVideoserverTime = 0;
        ResponsepingVideoserverTime = 0;
        ResponsePingTimeout = 0;
        StartJoinVideoserverTime = 0;
        ResponseJoinVideoserverTime = 0;
        StartSendMediatypeTime = 0;
        ResponseSendMediatypeTime = 0;
        StartCaptureCameraTime = 0;
        StopCapturecameraTime = 0;
        StartRequestVideoStateTime = 0;
        ResponseRequestVideoStateTime = 0;
        ResponseRequestVideoStateTimeoutTime = 0;
        StopRequestVideoStateTime = 0;
        ResponseStopRequestVideoStateTime = 0;
    }

    public void setStartPingVideoServerTime(long Time) {
        StartpingVideoserverTime = Time;
    }

    public void setResponsepingVideoserverTime(long Time) {
        ResponsepingVideoserverTime = Time;
    }

    public void setResponsePingTimeoutTime(long Time) {
        ResponsePingTimeout = Time;
    }

    public void setStartjoinVideoServerTime(long Time) {
        StartJoinVideoserverTime = Time;
    }

    public void setResponseJoinVideoserverTime(long Time) {
        ResponseJoinVideoserverTime = Time;
    }

    public void setSendMediatypeTime(long Time) {
        StartSendMediatypeTime = Time;
    }

    public void setResponseSendMediatypeTime(long Time) {
        ResponseSendMediatypeTime = Time;
    }

    public void setStartCaptureCameraTime(long Time) {
        StartCaptureCameraTime = Time;
    }

    public void setStopCapturecameraTime(long Time) {
        StopCapturecameraTime = Time;
    }

    public void setStartRequestVideoState(long Time) {
        StartRequestVideoStateTime = Time;
    }

    public void setResponseVideoStateTime(long Time) {
        ResponseRequestVideoStateTime = Time;
    }

    public void setResponseRequestVideoStateTimeoutTime(long Time) {
        ResponseRequestVideoStateTimeoutTime = Time;
    }

    public void setStopRequestVideoStateTime(long Time) {
        StopRequestVideoStateTime = Time;
    }

    public void setResponseStopRequestVideoStateTime(long Time) {
        ResponseStopRequestVideoStateTime = Time;
    }

    private class EventLoop extends Handler {

        EventLoop(Looper looper) {
            super(looper);
        }

        /**
         * The first tick fires after TIME_INTERVAL, not immediately.
         */
        public void start() {
            if (mMessageLoop != null) {
                mMessageLoop.removeMessages(AV_QULITY_EVENT_REPORT);
                mMessageLoop.sendEmptyMessageDelayed(AV_QULITY_EVENT_REPORT, TIME_INTERVAL);
                mMonitorEnable = true;
            }
        }

        public void stop() {
            if (mMessageLoop != null) {
                mMessageLoop.removeMessages(AV_QULITY_EVENT_REPORT);
                mMonitorEnable = false;
            }
        }

        /**
         * Each handled tick posts the next one only while mMonitorEnable is true, forming a
         * self-rescheduling chain that ends at the first tick after stop(). The anchor mode is
         * read on every tick, so calling setAnchorMode takes effect on the next one.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AV_QULITY_EVENT_REPORT:
                    if (mMonitorEnable) {
                        if(currentAnchorMode){
                            LiveInfo().markStatistics();
                        }else{
                            ViewInfo().markStatistics();
                        }

                        mMessageLoop.sendEmptyMessageDelayed(AV_QULITY_EVENT_REPORT, TIME_INTERVAL);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
