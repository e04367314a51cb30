// Stand-in for the WNS SDK's heartbeat/wakeup manager (not available): sends a servant's heartbeat
// on the session; a failed heartbeat goes back to the servant's error handling on its own thread.
package com.tencent.wns.heartbeat;

import android.os.Handler;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.HeartbeatRequest;
import com.tencent.wns.data.protocol.PacketCallback;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.session.SessionManager;

public class WakeupManager {
    static final WakeupManager instance = new WakeupManager();

    public static WakeupManager getInstance() {
        return instance;
    }

    public boolean sendHeartbeat(final byte tick, final Handler handler, final AbstractBizServant servant) {
        HeartbeatRequest request = new HeartbeatRequest(servant.getUin());
        request.setTimeout((int) ConfigManager.getInstance().getLong("RequestTimeout", 60000L));
        request.setCallback(new PacketCallback() {
            @Override
            public void onResponse(long uin, int uinState, Object rspObject, boolean isPush) {
                WnsLogger.i("WakeupManager", "heartbeat " + tick + " of " + uin + " answered");
            }

            @Override
            public void onFailure(long uin, final int errCode, String errMsg) {
                WnsLogger.w("WakeupManager", "heartbeat " + tick + " of " + uin + " failed: " + errCode + " " + errMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        servant.handleErrorCode(errCode, tick);
                    }
                });
            }
        });
        return SessionManager.getInstance().send(request);
    }
}
