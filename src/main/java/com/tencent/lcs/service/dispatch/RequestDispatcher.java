/*
 * Routes each incoming ToService request to the runtime component registered for its type. The
 * instance initializer collects seven components from LcsRuntime, so the runtime must be
 * initialised before construction. Each component is keyed by its what() value, and setAccount2
 * passes one Account to all of them.
 */
package com.tencent.lcs.service.dispatch;

import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;
import com.tencent.lcs.module.account.LoginCenter;
import com.tencent.lcs.module.account.LogoutCenter;
import com.tencent.lcs.module.bgswitch.BgSwitchCenter;
import com.tencent.lcs.module.channel.ChannelCenter;
import com.tencent.lcs.module.event.IPCEventCenter;
import com.tencent.lcs.module.report.ReportCenter;
import com.tencent.lcs.module.sharedmem.SharedMemCenter;
import com.tencent.lcs.service.reqrsp.RequestHandler;
import com.tencent.lcs.service.reqrsp.ToService;

import java.util.HashMap;
import java.util.Map;

public class RequestDispatcher {

    /**
     * Keyed by RequestHandler.what(). A later handler with the same key replaces an earlier one,
     * so the registration order below decides which one wins.
     */
    public Map<Integer, RequestHandler> handlers = new HashMap<Integer, RequestHandler>();

    {
        addHandler(LcsRuntime.getInstance().getComponent(LoginCenter.class));
        addHandler(LcsRuntime.getInstance().getComponent(LogoutCenter.class));
        addHandler(LcsRuntime.getInstance().getComponent(ReportCenter.class));
        addHandler(LcsRuntime.getInstance().getComponent(ChannelCenter.class));
        addHandler(LcsRuntime.getInstance().getComponent(IPCEventCenter.class));
        addHandler(LcsRuntime.getInstance().getComponent(BgSwitchCenter.class));
        addHandler(LcsRuntime.getInstance().getComponent(SharedMemCenter.class));
    }

    public void setAccount2(Account account) {
        for (Map.Entry<Integer, RequestHandler> entry : handlers.entrySet()) {
            // Every registered handler must also be an LcsRuntimeComponent, or this cast throws
            // ClassCastException.
            LcsRuntimeComponent h = (LcsRuntimeComponent) entry.getValue();
            h.setAccount(account);
        }
    }

    private void addHandler(final RequestHandler h) {
        // Components that the runtime returns as null are skipped rather than registered.
        if (h != null) {
            synchronized (this) {
                handlers.put(h.what(), h);
            }
        }
    }

    public void dispatch(final ToService request) {
        if (request != null) {
            // Null requests, and types with no registered handler, are dropped without any reply.
            RequestHandler h = handlers.get(request.type);
            if (h != null) {
                h.process(request);
            }
        }
    }
}
