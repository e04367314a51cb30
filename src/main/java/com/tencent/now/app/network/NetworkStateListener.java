/*
 * Tracks the current connection kind and turns the session client's network callbacks into events.
 * init registers this object as the client's network listener, which needs AppRuntime.init to have
 * run. networkType is 100 at start and after loss, 101 after wifi and 102 after mobile. Each
 * callback posts codes on EventBus and a FlagPair on EventCenter, and moving between wifi and
 * mobile, or from no network, first posts an IntPair of -9.
 */
package com.tencent.now.app.network;

import android.content.Context;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.hy.common.data.IntPair;
import com.tencent.hy.common.data.ResultCode;
import com.tencent.lcs.module.network.NetworkListener;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.flag.FlagPair;
import com.tencent.now.framework.statistics.Statistics;

public class NetworkStateListener
        implements NetworkListener, Statistics.InitCallback
{
    /**
     * Starting at 100, the same value set on loss, makes the first wifi or mobile callback count
     * as a switch.
     */
    private int networkType = 100;

    @Override
    public void init(Context context)
    {
        Logger2.verbose("appboot", "network init task");
        AppRuntime.getInstance().getSessionManager().setNetworkListener(this);
    }

    @Override
    public void onNetworkUnavailable()
    {
        Logger2.error("mainnetwork_log", "net closed");
        // Resetting to 100 makes the next wifi or mobile callback post the -9 switch event again.
        this.networkType = 100;
        IntPair pair = new IntPair();
        ResultCode netClose = new ResultCode();
        pair.first = -2;
        EventBus.getInstance().post(pair);
        EventCenter.post(new FlagPair(true, true));
    }

    @Override
    public void onWifiAvailable()
    {
        Logger2.error("mainnetwork_log", "wifi");
        // -9 goes out only when coming from mobile or no network, so repeated wifi callbacks skip
        // it; from 102 the order is -9, then -4 as IntPair and as ResultCode.
        if ((this.networkType == 102) || (this.networkType == 100)) {
            Logger2.info("mainnetwork_log", "网络切换重选接口机: 切到wifi，从%d", new Object[] { Integer.valueOf(this.networkType) });

            IntPair pair = new IntPair();
            pair.first = -9;
            EventBus.getInstance().post(pair);
        }

        if (this.networkType != -3) {
            IntPair pair = new IntPair();
            ResultCode netClose = new ResultCode();
            pair.first = -4;
            EventBus.getInstance().post(pair);
            netClose.value = -4;
            EventBus.getInstance().post(netClose);
        }
        // State is updated after the events, so the checks above see the previous kind.
        this.networkType = 101;
        EventCenter.post(new FlagPair(false, true));
    }

    @Override
    public void onMobileAvailable()
    {
        Logger2.error("mainnetwork_log", "3g4g");
        if ((this.networkType == 101) || (this.networkType == 100)) {
            Logger2.info("mainnetwork_log", "网络切换重选接口机: 切到3g，从%d", new Object[] { Integer.valueOf(this.networkType) });

            IntPair pair = new IntPair();
            pair.first = -9;
            EventBus.getInstance().post(pair);
        }
        if (this.networkType != -3) {
            IntPair pair = new IntPair();
            ResultCode netClose = new ResultCode();
            pair.first = -3;
            EventBus.getInstance().post(pair);
            netClose.value = -3;
            EventBus.getInstance().post(netClose);
        }
        this.networkType = 102;
        // FlagPair(false, false) marks mobile, against (false, true) for wifi and (true, true) on
        // loss.
        EventCenter.post(new FlagPair(false, false));
    }
}
