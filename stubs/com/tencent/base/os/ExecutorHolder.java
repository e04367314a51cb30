// Stand-in for the WNS base library's ExecutorHolder (not available): one shared worker pool.
package com.tencent.base.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return executor;
    }
}
