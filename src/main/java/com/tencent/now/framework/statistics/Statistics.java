/*
 * Holds listeners and their process name lists in two index-aligned lists until setProcessSuffix
 * runs the matching ones and drops both lists. After that, registration runs a matching listener
 * at once instead of queueing it. Both methods are synchronized, so init callbacks run while the
 * lock is held.
 */
package com.tencent.now.framework.statistics;

import android.content.Context;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.app.AppRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-bound init callbacks: each listener names the processes ("main", "web", ...) it runs
 * in, and is initialised once the process suffix is known (or at once when it already is).
 */
public class Statistics {

    public interface InitCallback {
        void init(Context context);
    }

    private final List<InitCallback> listeners = new ArrayList<InitCallback>();
    private final List<List<String>> processes = new ArrayList<List<String>>();
    private String processSuffix;

    public synchronized void registerListener(InitCallback listener, String[] processNames) {
        List<String> names = Arrays.asList(processNames);
        // Once the suffix is known, a listener whose names don't include it is neither run nor
        // kept.
        if (processSuffix != null) {
            if (names.contains(processSuffix)) {
                listener.init(AppRuntime.getAppContext());
            }
            return;
        }
        listeners.add(listener);
        processes.add(names);
    }

    public synchronized void setProcessSuffix(String suffix) {
        processSuffix = suffix;
        Logger2.info("Statistics", "process " + suffix + ", " + listeners.size() + " listeners");
        for (int i = 0; i < listeners.size(); i++) {
            if (processes.get(i).contains(suffix)) {
                listeners.get(i).init(AppRuntime.getAppContext());
            }
        }
        // Clearing means a later setProcessSuffix call finds nothing queued; only registrations
        // made after it see the new suffix.
        listeners.clear();
        processes.clear();
    }
}
