/*
 * Abstract player base that acts as a ViewHost. attach records the SDK mode and the view listener
 * in protected fields for subclasses to use, and bind passes its argument to MediaFoundation's
 * configuration. The other callbacks, setViewState, detach and initWidget2, only log here;
 * subclasses override them to act.
 */
package com.tencent.component.av;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.interfaces.view.ViewHost;
import com.tencent.component.interfaces.room.RoomContext;
import com.tencent.hy.module.room.ItemInfo;
import com.tencent.mediasdk.common.MediaFoundation;

public abstract class BasePlayer implements ViewHost {
    protected RoomContext roomInfo;
    protected ViewHost.ViewEventListener listener;
    protected boolean ready;
    protected long startTime = 0;
    protected long lastTime = 0;
    /**
     * Stays -1 until attach stores the mode. Subclasses read it to pick the media foundation and
     * to fill reports.
     */
    protected int sdkType = -1;
    protected ChannelService session;

    protected RoomListener roomListener;


    @Override
    public void attach(Context context, ViewGroup rootView, int mode, ViewHost.ViewEventListener viewlistener) {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,init:");
        // attach must run before subclass code that uses sdkType, such as LinkMicPlayer's
        // heartbeat and its quality lookup.
        this.sdkType = mode;
        this.listener = viewlistener;
    }

    @Override
    public void setViewState(int state) {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,setBeauty(int value):" + state);
    }

    @Override
    public void detach(int flag) {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,setWhiten(int value):" + flag);
    }

    @Override
    public void bind(Object o) {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,setProfile(Object profile):" + o);
        // The object is handed on unchanged to MediaFoundation.setConfig, so it changes the shared
        // media configuration rather than state in this player.
        MediaFoundation.setConfig(o);
    }

    public String getQualityTips() {
        return "getQualityTips unimplemented";
    }

    public void initWidget2(Context context, ViewGroup widgetSup) {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,initWidget:");
    }

    public enum VideoQuality {
        OK,                 //画面质量良好
        CATON                 //画面质量差
    }

    /**
     * 播放状态
     */
    public enum VideoStatus {
        PLAY, STOP, PAUSE
    }

    /**
     * Callback that hands room events on to a listener as ItemInfo objects.
     */
    public interface RoomListener {

        void onRoomEvent(ItemInfo itemInfo);
    }

}
