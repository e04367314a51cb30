/*
 * Runs a live-broadcast foreground service. The first start command registers a receiver for the
 * stop broadcast, creates and starts an AVInterPlayer for the current RoomState account and room,
 * shows the float window and posts an ongoing notification. A once-a-second LiveTimerTask then
 * rewrites the notification with the elapsed time and watches the player's state callbacks,
 * raising a report and a tip after more than 25 consecutive silent seconds. A broadcast with the
 * avservicestate action and code 1, as sent by sendStopBroadcast, stops the service, and onDestroy
 * cancels the timer, stops callMonitor, unregisters the receiver, hides the windows and destroys
 * the player.
 */
package com.tencent.gamenow.live.avservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.R;
import com.tencent.gamenow.live.GameLivingActivity2;
import com.tencent.gamenow.live.floatwindows.FloatWindowManager;
import com.tencent.gamenow.model.ValueBox;
import com.tencent.gamenow.util.RoomState;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.report.ReportBuilder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频服务。
 */
public class AVFloatWindowService extends Service {
    private final String TAG = "AVFloatWindowService";

    private int NOTIFICATION_ID = 20171031;
    /**
     * Guards the one-time setup in onStartCommand: it is set true once setup has run and false
     * again by StopReceiver and onDestroy, so further start commands while it is true only log.
     */
    private boolean isRunning = false;
    private AVInterPlayer avSession;
    private StopReceiver stopReceiver;
    /**
     * Created with the service, so it is bound to the main thread the service is constructed on;
     * LiveTimerTask posts its notification updates through it because its run method executes on
     * the Timer thread.
     */
    private Handler handler = new Handler();
    private AVFloatWindowService2 callMonitor;
    /**
     * A single Timer drives the one-second LiveTimerTask; onDestroy cancels it, after which it can
     * schedule nothing more.
     */
    private Timer timer = new Timer("liveTimer");
    /**
     * Kept as a field so LiveTimerTask can change only the content text and rebuild the same
     * notification under NOTIFICATION_ID.
     */
    private Notification.Builder notificationBuilder;
    private LiveTimerTask statsTask;

    /**
     * Handed to AVInterPlayer through setAVListener; every callback takes an action type, a sub
     * type and a payload, and this class calls none of them itself.
     */
    public interface AVServiceListener {
        public void onEventA(int actType, int actSubType,
                             Object data);

        public void onEventB(int actType, int actSubType,
                             Object data);

        public void onEventC(int actType, int actSubType,
                             Object data);

        public void onEventD(int actType, int actSubType,
                             Object data);

        public void onEventE(int actType, int actSubType,
                             Object data);

        public void onEventF(int actType, int actSubType,
                             Object data);

        public void onEventG(int actType, int actSubType,
                             Object data);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger2.info(TAG, "注册系统事件监听");
        callMonitor = new AVFloatWindowService2();
        callMonitor.start();

        Logger2.info(TAG, "AVService created.");

        stopReceiver = new StopReceiver();
        isRunning = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape are passed to AppRuntime and posted as a ValueBox; any other
        // orientation value is ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            AppRuntime.setProcessType(newConfig.orientation);
            EventCenter.post(new ValueBox(newConfig.orientation));
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            AppRuntime.setProcessType(newConfig.orientation);
            EventCenter.post(new ValueBox(newConfig.orientation));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.info(TAG, "onBind.");
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {
        Logger2.info(TAG, "intent=" + intent + ",flags=" + flags +
                ",startID=" + startID);
        if (!isRunning) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("avservicestate");
            // From Android 13 the receiver is registered as not exported; on older versions
            // senders must instead hold the package-scoped permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(stopReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            // The player takes the account uid and the room uid, the latter cast to int.
            avSession =
                    new AVInterPlayer(
                            RoomState.getInstance().getAccount().getUid(), (int) RoomState.getInstance()
                            .getUid());
            avSession.onCreate();
            isRunning = true;

            // The popup is shown only when FloatWindowManager does not report it as showing, and
            // the call is posted so it runs on the handler's thread after this method returns.
            if (!FloatWindowManager.isPopupShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.showPopupView(getApplicationContext());
                    }
                });
            }

            Logger2.info(TAG, "执行onStartCommand.");
            // Must come after the player is created: the LiveTimerTask built inside it attaches
            // its state listener only when avSession is non-null.
            showForegroundNotification();
        }

        Logger2.info(TAG, "onStartCommand.");
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and its task are stopped first so no new tick runs while the rest of the
        // teardown proceeds; the player is destroyed last.
        if (timer != null) {
            timer.cancel();
        }

        if (statsTask != null) {
            statsTask.cancel();
            statsTask = null;
        }

        stopForeground(true);

        Logger2.info(TAG, "注销系统事件监听");

        callMonitor.stop();

        unregisterReceiver(stopReceiver);
        Logger2.info(TAG, "onDestroy.");

        FloatWindowManager.hideAllWindows(getApplicationContext());

        isRunning = false;

        if (avSession != null) {
            avSession.destroy();
        }
    }

    /**
     * Builds an ongoing notification that cannot be cleared, titled with the account nickname and
     * room timestamp and opening GameLivingActivity2, puts the service in the foreground with it,
     * then schedules LiveTimerTask every second after a one-second delay.
     */
    private void showForegroundNotification() {
        Intent intent = new Intent(this, GameLivingActivity2.class);
        notificationBuilder =
                new Notification.Builder(getApplicationContext()).setAutoCancel(
                        false).setContentTitle(
                        RoomState.getInstance().getAccount().getNickname() +
                                ":" + RoomState.getInstance().getTimestamp()).
                        setContentText(
                                "正在进行游戏直播...").setContentIntent(
                        PendingIntent
                                .getActivity(this, 0, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                        .setColor(Color.RED)
                        .setLargeIcon(BitmapFactory.decodeResource(
                                this.getResources(),
                                R.drawable.game_logo))
                        .setSmallIcon(R.drawable.game_logo)
                        .setWhen(System.currentTimeMillis()).setOngoing(true);
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(NOTIFICATION_ID, notification);

        statsTask = new LiveTimerTask();
        timer.schedule(statsTask, 1000L, 1000L);
    }

    /**
     * Sends the action and code 1 that StopReceiver turns into stopSelf; the tag is used only for
     * logging, and a null context only logs.
     */
    public static void sendStopBroadcast(String tag, Context context) {
        Logger2.info(tag, "Called stop stopAVService().");
        if (context == null) {
            Logger2.info(tag,
                    "null==context.");
        } else {
            Intent intent = new Intent();
            intent.setAction("avservicestate");
            intent.putExtra("avservicecode", 1);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 设置悬浮窗事件监听
     *
     * @param listener 事件回调
     */
    public static void setAVListener(AVServiceListener listener) {
        // Only forwards the listener to AVInterPlayer.setFloatWindow; being static, it works
        // without a service instance.
        AVInterPlayer.setFloatWindow(listener);
    }

    /**
     * Counts elapsed broadcast time and detects stalls: onTick, called from the player's state
     * listener, bumps tickCount, and each one-second run compares that count with the one seen on
     * the previous run.
     */
    private class LiveTimerTask extends TimerTask {
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        /**
         * Looked up when the task is built, which happens inside showForegroundNotification.
         */
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);

        int lastTick = 0;
        int tickCount = 0;
        boolean progressed = false;
        int stallCount = 0;
        /**
         * Because the check is stallCount > 25, the alert fires on the 26th consecutive silent
         * run.
         */
        final int MAX_STALL_SECONDS = 25;

        LiveTimerTask() {
            // If avSession is still null no listener is attached, so tickCount never moves and
            // every run counts as silent.
            if (avSession != null) {
                avSession.setStateListener(
                        new AVInterPlayer.StateListener() {
                            @Override
                            public void onStateChanged() {
                                LiveTimerTask.this.onTick();
                            }
                        });
            }
        }

        void onTick() {
            tickCount += 1;
        }

        /**
         * Returns true when no tick arrived since the previous call and false when at least one
         * did, then stores the count for the next call. Example: lastTick 4 and tickCount 4 give
         * true; tickCount 7 gives false and lastTick becomes 7.
         */
        boolean hasProgressed() {
            progressed =
                    tickCount == lastTick;
            lastTick = tickCount;
            return progressed;
        }

        /**
         * Rolls seconds into minutes at 60 and minutes into hours at 60, while hours grow without
         * bound. Example: 0:59:59 advances to 1:0:0.
         */
        void advanceClock() {
            seconds += 1;
            if (seconds == 60) {//一分钟
                seconds = 0;
                minutes += 1;
                if (minutes == 60) {//一小时
                    minutes = 0;
                    hours += 1;
                }
            }
        }

        @Override
        public void run() {
            advanceClock();

            // The posted update reads hours, minutes and seconds when it runs, not when it is
            // posted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notificationBuilder.setContentText(
                            String.format("您已直播%d时%d分%d秒", hours, minutes, seconds));
                    notificationManager.notify(NOTIFICATION_ID,
                            notificationBuilder.build());
                }
            });

            //计算当前tick状态。
            if (hasProgressed()) {
                //如果当前在打电话，则屏蔽弹窗报警
                if (callMonitor != null && callMonitor.isStarted()) {
                    // While callMonitor reports started, a silent second is only logged, and
                    // stallCount neither grows nor resets.
                    Logger2.info(TAG, "当前正在网络通话");
                } else {
                    // Counts consecutive silent seconds; any run that saw a tick sets this count
                    // back to zero in the else branch.
                    stallCount++;
                    // Example: if ticks stop after run 10, runs 11 through 36 raise stallCount to
                    // 26, and run 36 reports, shows the tip and resets the count, so a lasting
                    // stall alerts again every 26 seconds.
                    if (stallCount > MAX_STALL_SECONDS) {
                        Logger2.error(TAG, "超过" + MAX_STALL_SECONDS + "秒未采集数据。");
                        // The report carries the device brand and model.
                        new ReportBuilder().put("event", "avservice_killed").put("result", "fail")
                                .put("res1", Build.BRAND + ":" + Build.MODEL).send();
                        if (avSession != null) {
                            avSession.showLiveOverTips(
                                    "检测到长时间音频模块采集异常");
                        }
                        stallCount = 0;
                    }
                }
            } else {
                //当前有进度，重置计数
                stallCount = 0;
            }
        }
    }

    /**
     * Stops the service only for the avservicestate action with avservicecode 1; a missing code
     * reads as -1 and is ignored. isRunning is cleared before stopSelf, which leads to onDestroy.
     */
    private class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            String action = intent.getAction();
            if ("avservicestate".equals(action)) {
                int stateCode =
                        intent.getIntExtra("avservicecode", -1);
                if (1 == stateCode) {
                    isRunning = false;
                    stopSelf();
                }
            }
        }
    }
}
