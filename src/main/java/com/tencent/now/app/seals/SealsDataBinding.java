/*
 * Records which data keys the native SDK or web pages have bound and starts a pull on every bind
 * request. isBound is later used to filter pushed values down to bound keys.
 */
package com.tencent.now.app.seals;

import com.tencent.now.app.seals.tasks.PullDataByKeyTask;
import com.tencent.now.framework.channel.AFChannel;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public class SealsDataBinding implements SealsJNI.DataBinding {

    private final Set<String> boundKeys = new HashSet<>();
    private final ScheduledExecutorService executor;
    private final AFChannel channel;

    public SealsDataBinding(ScheduledExecutorService executor, AFChannel channel) {
        this.executor = executor;
        this.channel = channel;
    }

    @Override
    public void bindKeys(String[] keys) {
        // Both branches have the same effect on the set, and a null array throws here.
        if (keys.length == 1) {
            boundKeys.add(keys[0]);
        } else {
            boundKeys.addAll(Arrays.asList(keys));
        }

        // A pull is submitted for all given keys on every call, including keys that were already
        // bound; an empty array still submits one.
        executor.submit(new PullDataByKeyTask(executor, channel, keys));
    }

    @Override
    public void unbindKeys(String[] keys) {
        if (keys.length == 1) {
            boundKeys.remove(keys[0]);
        } else {
            boundKeys.removeAll(Arrays.asList(keys));
        }
    }

    public boolean isBound(String key) {
        return boundKeys.contains(key);
    }
}
