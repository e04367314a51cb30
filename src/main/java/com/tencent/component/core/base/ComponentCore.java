package com.tencent.component.core.base;

import com.tencent.component.core.thread.BackgroundTaskRunner;

/**
 * Sets up the core framework of the process: the task runner's main-thread handler and workers.
 */
public class ComponentCore {

    public static void init() {
        BackgroundTaskRunner.init();
    }
}
