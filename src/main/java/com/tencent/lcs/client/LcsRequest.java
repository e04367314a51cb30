/*
 * Builder that fills a ToService message with ids, payload and a per-process sequence number, then
 * passes the whole request, listeners included, to the shared LcsProxy.
 */
package com.tencent.lcs.client;

import android.os.Bundle;

import com.tencent.lcs.ipc.BundleListener;
import com.tencent.lcs.ipc.FailureCallback;
import com.tencent.lcs.service.reqrsp.ToService;

import java.util.concurrent.atomic.AtomicInteger;

public class LcsRequest {
    /**
     * Shared by all requests in the process, so ids start at 1 and are unique only within it.
     */
    static final AtomicInteger requestCounter = new AtomicInteger(0);

    public ToService request = new ToService();
    public BundleListener responseListener;
    public FailureCallback callback;

    public LcsRequest setServiceId(int serviceId) {
        // Note the mapping: service id goes into type, method id into flags and flags into arg3.
        request.type = serviceId;
        return this;
    }

    public LcsRequest setMethodId(int methodId) {
        request.flags = methodId;
        return this;
    }

    public LcsRequest setFlags(int flags) {
        request.arg3 = flags;
        return this;
    }

    public LcsRequest send(Bundle payload) {
        request.payload = payload;
        // Resending the same object draws a new id and timestamp each time.
        request.arg1 = requestCounter.incrementAndGet();
        request.timestamp = System.currentTimeMillis();
        request.arg2 = 1;
        // Null if LcsGlobals.init has not yet run in this process.
        request.clientId = LcsGlobals.processName;
        LcsGlobals.lcsProxy.send(this);
        return this;
    }

    /**
     * Clears only the listeners; the ToService fields from the last send remain.
     */
    public void reset() {
        responseListener = null;
        callback = null;
    }

    public LcsRequest setResponseListener(BundleListener listener) {
        responseListener = listener;
        return this;
    }

    public LcsRequest setCallback(FailureCallback callback) {
        this.callback = callback;
        return this;
    }
}
