package com.tencent.component.core.task;

import com.tencent.component.core.thread.BackgroundTaskRunner;

/**
 * Owner-side view of BackgroundTaskRunner: clear drops every pending task of an owner.
 */
public class TaskCenter {

    public interface TaskOwner extends BackgroundTaskRunner.TaskOwner {
    }

    public static void clear(TaskOwner owner) {
        BackgroundTaskRunner.removeAll(owner);
    }
}
