// Stand-in for the WNS SDK's service-wide state (not available): the kind of business served and
// the listeners of the app's runtime state.
package com.tencent.wns.service;

import com.tencent.wns.data.Const;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WnsGlobal {
    static final WnsGlobal instance = new WnsGlobal();
    static final List<RuntimeStateListener> listeners = new CopyOnWriteArrayList<RuntimeStateListener>();

    /** The app sets no business type; it is a plain (non-IM) business. */
    volatile Const.BusinessType businessType = Const.BusinessType.SIMPLE;

    public enum RuntimeState {
        Foreground, Background, PowerSaving
    }

    public interface RuntimeStateListener {
        void onRuntimeStateChanged(RuntimeState oldState, RuntimeState newState);
    }

    public static WnsGlobal getInstance() {
        return instance;
    }

    public Const.BusinessType getBusinessType() {
        return businessType;
    }

    /** Token logins are sent for these domains; the one session here serves every domain. */
    public static void setDomain(ArrayList<String> domain) {
    }

    public static void addListener(RuntimeStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
