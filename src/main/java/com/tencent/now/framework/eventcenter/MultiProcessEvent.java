package com.tencent.now.framework.eventcenter;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.lcs.module.event.MultiProcessEventListener;
import com.tencent.lcs.client.LcsRequest;
import com.tencent.now.app.AppRuntime;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cross-process event hub: keeps one local listener per event name and tells the remote service
 * which names to deliver.
 */
public class MultiProcessEvent implements LoginPlatform, MultiProcessEventListener {
    final String logTag = "mpevent_log";
    /**
     * Keyed by event name; registering a name again replaces its listener.
     */
    ConcurrentHashMap<String, EventListener> listeners = new ConcurrentHashMap<>();

    @Override
    public void onCreate(Context paramContext) {
        // Registered with the session manager on create; onDestroy does not unregister.
        AppRuntime.getInstance().getSessionManager().setEventListener(this);
    }

    @Override
    public void onDestroy() {
    }

    public void post(String paramString, Bundle paramBundle) {
        if (paramBundle == null) {
            paramBundle = new Bundle();
        }
        // Event name travels under KEY_EVENT, overwriting any caller value stored under that key.
        paramBundle.putString("KEY_EVENT", paramString);
        new LcsRequest().setServiceId(8).setMethodId(2).send(paramBundle);
    }

    public void register(String paramString, EventListener paramEventListener) {
        // A duplicate is only logged; the put below still replaces the old listener.
        if (this.listeners.containsKey(paramString)) {
            Logger2.error("mpevent_log", "event: " + paramString + "already registered!!");
        }
        this.listeners.put(paramString, paramEventListener);
        Bundle localBundle = new Bundle();
        localBundle.putString("KEY_EVENT", paramString);
        new LcsRequest().setServiceId(8).setMethodId(0).send(localBundle);
    }

    public void unregister(String paramString) {
        this.listeners.remove(paramString);
        Bundle localBundle = new Bundle();
        localBundle.putString("KEY_EVENT", paramString);
        new LcsRequest().setServiceId(8).setMethodId(1).send(localBundle);
    }

    @Override
    public void onRecv(String event, Bundle paramBundle) {
        // Events with no local listener are dropped.
        EventListener eventListener = listeners.get(event);
        if (eventListener != null) {
            eventListener.onEvent(event, paramBundle);
        }
    }
}
