/*
 * Keeps the animation clock for an engine. start records the wall time, each update turns the
 * current time into milliseconds since then, and getTime returns the last value computed. resume
 * moves the start forward by the paused span. An optional listener is told, as a frame count, when
 * time reaches nextEvent.
 */
package com.tencent.lightsurface;

public class FrameTimer {

    public static int fps = 30;//帧率
    protected volatile long pauseStart = 0L;//暂停时间
    protected volatile long pausedDuration = 0L;//暂停期
    protected volatile long startTime = 0L;//开始时间
    protected volatile long currentTime = 0L;//当前时间
    protected volatile long deadline = 0L;//期限
    /**
     * A value of -1 means no event is pending.
     */
    protected volatile long nextEvent = 0L;//下一帧
    protected volatile long stepDuration = 0L;//帧时长
    protected volatile boolean paused = false;//是否暂停
    protected volatile int mode = 1;//状态
    private int fpsCounter = 0;//帧计数器
    private FrameTimer.FrameListener listener = null;//绘制监听器

    /**
     * @param milliSeconds 绘制事件持续时间
     * @return 帧数
     */
    public static int toFrames(long milliSeconds) {
        // At 30 fps, 500 ms gives 30*500/1000 = 15 frames; 40 ms gives 1 because the division
        // truncates.
        return (int) (fps * milliSeconds / 1000);
    }

    /**
     * 计算当前帧所消耗的时间
     */
    public void update() {
        if (!paused) {
            switch (mode) {
                case 2:
                    // In mode 2 the value is derived from the deadline set by setMode and falls as
                    // time passes; on reaching nextEvent the time is pinned there and the timer
                    // returns to mode 1.
                    currentTime = deadline - startTime - System.currentTimeMillis();
                    if (nextEvent != -1L && currentTime <= nextEvent) {
                        startTime += stepDuration * 2L;
                        currentTime = nextEvent;
                        setMode(1);
                        if (listener != null) {
                            listener.onFrame(toFrames(nextEvent));
                        }

                        nextEvent = -1L;
                    }
                    break;
                default:
                    currentTime = System.currentTimeMillis() - startTime;
                    // Here the listener fires only when elapsed time equals nextEvent to the
                    // millisecond.
                    if (nextEvent != -1L && currentTime == nextEvent && listener != null) {
                        listener.onFrame(toFrames(nextEvent));
                    }
            }
        }
    }

    public long getTime() {
        if (SurfaceEngine.fpsLogging) {
            fpsCounter++;
            if (fpsCounter > 120) {
                fpsCounter = 0;
            }
        }
        return currentTime;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void resume() {
        pausedDuration = System.currentTimeMillis() - pauseStart;
        // Paused at 5000 and resumed at 5400, the start moves forward 400 ms, so the pause is left
        // out of elapsed time.
        startTime += pausedDuration;
        paused = false;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int i) {
        mode = i;
        switch (mode) {
            case 2:
                deadline = 2L * System.currentTimeMillis();
                break;
            default:
                deadline = 0;
        }
    }

    public static interface FrameListener {
        public void onFrame(int i);
    }
}
