/*
 * Routes named events between client processes. Clients subscribe or unsubscribe by event name,
 * and a post relays the poster's whole payload to every other subscriber as a message with code 8.
 * Subscriptions live in a map from event name to a set of client ids. A set is created on the
 * first subscription and dropped when its last subscriber leaves. The request's flags choose the
 * action.
 */
package com.tencent.lcs.module.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;
import com.tencent.lcs.service.reqrsp.RequestHandler;
import com.tencent.lcs.service.reqrsp.ToService;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IPCEventCenter implements LcsRuntimeComponent,RequestHandler {
    final String logTag = "lcs_event_log";
    ConcurrentHashMap<String,Set<String>> eventSubscribers;
    Account account;
    public IPCEventCenter() {
        eventSubscribers = new ConcurrentHashMap<String,Set<String>>();
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int what() {
        return 8;
    }

    @Override
    public void process(ToService intent) {
        final String eventName = intent.payload.getString("KEY_EVENT");
        // Flags 0, 1 and 2 register, unregister and post; any other value is ignored and gets no
        // reply.
        switch(intent.flags)
        {
            case 0:
            {
                register(eventName, intent.clientId);
                break;
            }
            case 1:
            {
                unRegister(eventName, intent.clientId);
                break;
            }
            case 2:
            {
                Bundle payload = intent.payload;
                post(intent.clientId, eventName,payload);
                break;
            }
            default:
            {

            }
        }
    }

    void register(String eventName,String clientId)
    {
        // Null or empty event names are ignored in all three actions.
        if(!TextUtils.isEmpty(eventName))
        {
            Set<String> subscribers = eventSubscribers.get(eventName);
            // The set is created lazily; adding the same client twice keeps a single entry.
            if(subscribers == null)
            {
                //need new one
                subscribers = new HashSet<String>();
                eventSubscribers.put(eventName, subscribers);
            }
            subscribers.add(clientId);
            Logger2.info(logTag, "register event: " + eventName + " in proc: " + clientId + " ok!");
        }
    }

    public void unRegister(String eventName,String clientId)
    {
        if(!TextUtils.isEmpty(eventName))
        {
            Set<String> subscribers = eventSubscribers.get(eventName);
            if(subscribers != null)
            {
                subscribers.remove(clientId);
                // Dropping the empty set keeps get returning null for events that have no
                // subscribers.
                if(subscribers.isEmpty())
                {
                    eventSubscribers.remove(eventName);
                }
                Logger2.info(logTag, "unregister event: " + eventName + " in proc: " + clientId + " ok!");
            }
            else
            {
                Logger2.error(logTag, "unregister event: " + eventName + " in proc: " + clientId + " fail, no such event");
            }
        }
    }

    /**
     * The sender does not have to be a subscriber itself to post.
     */
    public void post(String senderClientId,String eventName,Bundle data)
    {
        if(!TextUtils.isEmpty(eventName))
        {
            Logger2.debug(logTag,"handle event: " + eventName);
            //find subscriber
            Set<String> subscribers = eventSubscribers.get(eventName);
            if(subscribers != null) {
                for (String clientId : subscribers) {
                    // The poster is skipped: with subscribers {A, B}, a post from A reaches only
                    // B. The relayed bundle still holds KEY_EVENT.
                    if(!senderClientId.equals(clientId)) {
                        //if not sender. send message to it
                        LcsRuntime.getInstance().sendMessage(clientId, 8, data);
                    }
                }
            }
        }
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
    }
}
