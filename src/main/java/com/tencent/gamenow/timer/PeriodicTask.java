package com.tencent.gamenow.timer;

/**
 * 周期执行定时任务接口
 */
public interface PeriodicTask {

    /**
     * 开始执行定时任务
     */
    void start();

    /**
     * 停止定时任务轮询
     */
    void stop();
}
