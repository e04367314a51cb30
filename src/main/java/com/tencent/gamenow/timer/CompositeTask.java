/*
 * Eager singleton that starts and stops the room user-count poller and the message center's flow
 * listener together, in the same order both times; both are obtained when the class is
 * initialized.
 */
package com.tencent.gamenow.timer;

import com.tencent.gamenow.live.chat.MessageCenter;

/**
 * 组合式定时任务
 */
public class CompositeTask implements PeriodicTask {

    private static CompositeTask instance = new CompositeTask();

    PeriodicTask userListTask = new UserListTask();
    PeriodicTask liveTask = MessageCenter.getInstance().getFlowListener();

    private CompositeTask() {

    }

    /**
     * 获取定时管理器单例
     */
    public static CompositeTask getInstance() {
        return instance;
    }

    @Override
    public void start() {
        userListTask.start();
        liveTask.start();
    }

    @Override
    public void stop() {
        userListTask.stop();
        liveTask.stop();
    }
}
