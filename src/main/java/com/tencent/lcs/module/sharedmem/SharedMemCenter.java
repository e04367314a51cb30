/*
 * Keeps a store of Bundles keyed by string inside the core service. It copies on write and on
 * read, so neither the writer nor the reader holds the stored instance. The account and lifecycle
 * hooks do nothing.
 */
package com.tencent.lcs.module.sharedmem;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;
import com.tencent.lcs.service.reqrsp.RequestHandler;
import com.tencent.lcs.service.reqrsp.ToService;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Memory shared by the app's processes, kept in the core service: request type 9, method 1 puts
 * the request bundle under KEY_SHARED_KEY, method 2 answers the bundle stored under it.
 */
public class SharedMemCenter implements LcsRuntimeComponent, RequestHandler {
    final ConcurrentHashMap<String, Bundle> store = new ConcurrentHashMap<String, Bundle>();

    @Override
    public int what() {
        return 9;
    }

    @Override
    public void process(ToService request) {
        Bundle payload = request.payload;
        // A missing payload or key ends the request silently, with no reply even for a read.
        String key = payload == null ? null : payload.getString("KEY_SHARED_KEY");
        if (key == null) {
            return;
        }
        if (request.flags == 1) {
            // The whole payload is stored, including the key entry itself, and a later write with
            // the same key replaces it. Flag values other than 1 and 2 are ignored.
            store.put(key, new Bundle(payload));
        } else if (request.flags == 2) {
            Bundle value = store.get(key);
            // A read always gets a reply, which is an empty Bundle when nothing is stored under
            // the key.
            LcsRuntime.getInstance().sendToService(request, value != null ? new Bundle(value) : new Bundle());
        }
    }

    @Override
    public void setAccount(Account account) {
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onDestroy() {
    }
}
