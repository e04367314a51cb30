/*
 * Bridges named events between processes. register stores a local listener and sends a request
 * carrying the event name. post sends the event name plus its payload in a Bundle. Incoming events
 * arrive through onRecv, which hands them to the listener stored under that name. onCreate must
 * run first so that the session manager routes received events to this object.
 */
package com.tencent.now.framework.eventcenter;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.lcs.module.event.MultiProcessEventListener;
import com.tencent.lcs.client.LcsRequest;
import com.tencent.now.app.AppRuntime;

import java.util.concurrent.ConcurrentHashMap;

public class MultiProcessEvent implements LoginPlatform, MultiProcessEventListener {
    final String logTag = "mpevent_log";
    /**
     * Keyed by event name, one listener per name; concurrent because onRecv may read it while
     * register and unregister write it.
     */
    ConcurrentHashMap<String, EventListener> listeners = new ConcurrentHashMap<>();

    @Override
    public void onCreate(Context context) {
        AppRuntime.getInstance().getSessionManager().setEventListener(this);
    }

    @Override
    public void onDestroy() {
    }

    public void post(String event, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        // The event name travels inside the payload under KEY_EVENT, so a caller's own value under
        // that key is overwritten.
        data.putString("KEY_EVENT", event);
        // Service 8 is used by all three requests; method id 2 here for posting, 0 for register, 1
        // for unregister.
        new LcsRequest().setServiceId(8).setMethodId(2).send(data);
    }

    public void register(String event, EventListener listener) {
        // A duplicate is only logged; the put below still replaces the earlier listener.
        if (this.listeners.containsKey(event)) {
            Logger2.error("mpevent_log", "event: " + event + "already registered!!");
        }
        this.listeners.put(event, listener);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_EVENT", event);
        new LcsRequest().setServiceId(8).setMethodId(0).send(bundle);
    }

    public void unregister(String event) {
        this.listeners.remove(event);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_EVENT", event);
        new LcsRequest().setServiceId(8).setMethodId(1).send(bundle);
    }

    @Override
    public void onRecv(String event, Bundle data) {
        // Events with no stored listener are silently dropped.
        EventListener eventListener = listeners.get(event);
        if (eventListener != null) {
            eventListener.onEvent(event, data);
        }
    }
}
