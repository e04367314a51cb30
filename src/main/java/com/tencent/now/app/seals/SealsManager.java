/*
 * Connects the Seals SDK to the app's login lifecycle. onCreate sets up the SDK, registers two
 * push receivers on the push-to-pull channel, builds the native bridge and its data binding, and
 * records the signed-in uin. onDestroy undoes this in reverse. onEnterRoom records the room and
 * anchor, then queues a room pull. The receivers, the data binding and the room pulls all share
 * one single-threaded executor, so their work runs one task at a time in submission order.
 * onCreate must run before onEnterRoom, because the pull needs the channel it sets.
 */
package com.tencent.now.app.seals;

import android.content.Context;

import com.tencent.component.core.runtime.RuntimeManager;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.interfaces.channel.ChannelService.PushReceiver2;
import com.tencent.misc.utils.ServerClock;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.seals.tasks.ActSealProcessTask;
import com.tencent.now.app.seals.tasks.RoomPullTask;
import com.tencent.now.framework.channel.AFChannel;
import com.tencent.now.framework.channel.AFChannelPush2Pull;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SealsManager implements LoginPlatform {

    private SealsJNI jni;
    private AFChannel channel;
    /**
     * A single worker thread runs every task in the order it was queued. shutdown in onDestroy
     * lets queued tasks finish but refuses new ones.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private SealsDataBinding sealsDataBinding;

    /**
     * This is volatile because getUin may be read from other threads. onDestroy resets it to 0
     * only when jni was created.
     */
    private volatile long uin;

    private long currentMainRoomId;

    private long currentAnchorUin;

    public SealsJNI getSealsJNI() {
        // The assert is checked only when assertions are enabled. Otherwise this can return null
        // if native linking failed in onCreate.
        assert jni != null;
        return jni;
    }

    public SealsDataBinding getSealsDataBinding() {
        return sealsDataBinding;
    }

    /**
     * These receivers are built when the field is initialised, so onDestroy removes the same
     * instances that onCreate added.
     */
    private final PushReceiver2 valuePushReceiver = ValuePushReceiver.create(executor);
    private final PushReceiver2 dataPushReceiver = DataPushReceiver.create(executor);

    @Override
    public void onCreate(Context context) {
        SealsLogger.debug("SealsManager", "onCreate: ");

        SealsSDK.init(new SealsWebViewBuilderImpl(), new SealsImageLoader());
        SealsSDK.setServerTimeProvider(new ServerTimeProviderImpl());

        synchronized (this) {
            channel = RuntimeManager.get(AFChannelPush2Pull.class);
            channel.addPushReceiver(valuePushReceiver);
            channel.addPushReceiver(dataPushReceiver);
        }

        assert jni == null;

        try {
            jni = new SealsJNI();
            sealsDataBinding = new SealsDataBinding(executor, channel);
            jni.setDataBinding(sealsDataBinding);
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }

        uin = AppRuntime.getInstance().getSessionManager().getAccountModule().getUin();
    }

    @Override
    public void onDestroy() {
        SealsLogger.debug("SealsManager", "onDestroy: ");

        executor.shutdown();

        synchronized (this) {
            channel.removePushReceiver(dataPushReceiver);
            channel.removePushReceiver(valuePushReceiver);
            channel = null;
        }

        if (jni != null) {
            // The data binding is detached before the timers stop and the bridge is uninitialised.
            jni.setDataBinding(null);
            jni.stopTimers();
            jni.uninit();
            uin = 0;
        }
    }

    /**
     * 进房间后拉取当前房间活动的。
     */
    public void onEnterRoom(long roomId, long anchorUin) {
        currentMainRoomId = roomId;
        currentAnchorUin = anchorUin;
        ActSealProcessTask.clearProcessed();
        // This reads the channel field without taking the lock.
        executor.submit(new RoomPullTask(executor, channel, roomId));
    }

    public void onEnterLiveMain() {

    }

    public long getCurrentMainRoomId() {
        return currentMainRoomId;
    }

    public long getCurrentAnchorUin() {
        return currentAnchorUin;
    }

    public long getUin() {
        return uin;
    }

    private static final class ServerTimeProviderImpl implements SealsSDK.ServerTimeProvider {

        @Override
        public Long call() throws Exception {
            return currentTime();
        }

        public Long currentTime() throws Exception {
            return ServerClock.currentServerTime();
        }
    }
}
