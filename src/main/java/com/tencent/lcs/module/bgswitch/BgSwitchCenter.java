/*
 * Tracks a foreground flag per client id and reports the combined state. The app counts as
 * foreground while any client reports true. Each request updates one client's flag, and a message
 * with code 10 goes out only when the combined state flips, so repeated or redundant reports send
 * nothing.
 */
package com.tencent.lcs.module.bgswitch;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.account.Account;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;
import com.tencent.lcs.service.reqrsp.RequestHandler;
import com.tencent.lcs.service.reqrsp.ToService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BgSwitchCenter implements LcsRuntimeComponent,RequestHandler{
    final String logTag = "lcsbgswitch_log";

    /**
     * Latest reported flag per client id; a later report from the same client overwrites the
     * earlier one.
     */
    ConcurrentHashMap<String,Boolean> foregroundStates;
    Account account;

    public BgSwitchCenter(){
        foregroundStates = new ConcurrentHashMap<String,Boolean>();
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int what() {
        return 10;
    }

    @Override
    public void process(ToService intent) {
        // Sampling before and after the update detects transitions. With A=true and B=false, B
        // reporting true keeps both samples true and sends nothing; only when the last true client
        // turns false does before=true, after=false send a background message.
        boolean before = isAppForeground();
        // A payload without the key counts as background.
        boolean foreground = intent.payload.getBoolean("KEY_IS_FOREGROUND",false);
        foregroundStates.put(intent.clientId, foreground);
        boolean after = isAppForeground();
        if(before == true && after == false)
        {
            //from foreground to background
            Logger2.error(logTag, "app in background!");
            sendForegroundState(false);
        }
        else if(before == false && after == true)
        {
            //from background to foreground
            Logger2.error(logTag, "app in foreground!");
            sendForegroundState(true);
        }
    }

    /**
     * An empty map yields false, so the very first true report sends a foreground message.
     */
    boolean isAppForeground()
    {
        for(Map.Entry<String,Boolean> item : foregroundStates.entrySet())
        {
            if(item.getValue().booleanValue() == true)
            {
                return true;
            }
        }
        return false;
    }

    void sendForegroundState(boolean isForeground) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_FOREGROUND", isForeground);
        LcsRuntime.getInstance().sendMessage(null, 10, bundle);
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
    }
}
