/*
 * Drives fan team-up through one shared instance. start turns the game switch on through
 * GroupGameManager, requests the apply list, and keeps re-requesting it every five seconds on
 * BackgroundTaskRunner until paused or stopped. Loaded lists go through dispatchList to every
 * FansListener, including the FansCircle observer attached in getInstance. sendBlacklist submits
 * the circle's selected uids, and the result returns through onUsersSelected to onSelectResult,
 * which dispatches failure text, requests a refresh and reschedules. release clears the listeners
 * and the circle and drops the instance, so the next getInstance builds a fresh one.
 */
package com.tencent.gamenow.live.fans;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.gamenow.groupgame.GroupGameBase;
import com.tencent.gamenow.groupgame.GroupGameListener;
import com.tencent.gamenow.groupgame.GroupGameManager;
import com.tencent.ilive_group_game;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝开黑管理类。
 */

public class FansPlayerCenter implements BackgroundTaskRunner.TaskOwner {
    private final String TAG = "FansPlayerCenter";

    public interface FansListener {
        /**
         * 列表更新时通知
         */
        void onList(List<ilive_group_game.ApplyUserInfo> list);

        /**
         * 选择结果返回时通知
         */
        void onText(String teamMembers, int count);
    }

    private static FansPlayerCenter instance;

    /**
     * Row capacity of the FansCircle, not the selection limit.
     */
    private final int MAX_FANS = 100;

    private final int REFRESH_INTERVAL_MS = 5000;

    private boolean isEnabled = false;
    /**
     * Only pauseRefresh sets this and only resumeRefresh clears it; requestRefresh ignores it and
     * checks isEnabled alone.
     */
    private boolean isPaused = false;
    private ArrayList<FansListener> listeners;
    private FansCircle fansCircle;

    GroupGameBase requestService;
    //开黑服务回调
    GroupGameListener fansListener;

    /**
     * 定时任务
     */
    private Runnable refreshTask = new Runnable() {
        // Requests first, then reschedules itself only while enabled and not paused, so a pause or
        // stop ends the chain after the current run.
        @Override
        public void run() {
            requestRefresh();
            Logger2.info(TAG, "apply refresh fans list.");
            if (isEnabled && !isPaused) {
                scheduleRefresh();
            }
        }
    };

    /**
     * Time of the last accepted scheduleRefresh; a value of 0 lets the next call through.
     */
    private long lastRefreshTime = 0;

    private FansPlayerCenter() {
        // The GroupGameListener is built here but not registered; start sets it on requestService
        // and stop removes it.
        fansListener = new GroupGameListener() {
            @Override
            public void onApplyListLoaded(List<ilive_group_game.ApplyUserInfo> list) {
                dispatchList(list);
            }

            @Override
            public void onSwitchOn() {
                Logger2.info(TAG, "onSwithOpen");
            }

            @Override
            public void onSwitchOff() {
                Logger2.info(TAG, "onSwithClose");
            }

            @Override
            public void onUsersSelected(boolean success, List<Long> uinList) {
                Logger2.info(TAG, "onSelectUserResult:" + success);
                onSelectResult(success, uinList);
            }
        };
        listeners = new ArrayList<>();
        fansCircle = new FansCircle(MAX_FANS);

        isEnabled = false;

        requestService = new GroupGameManager();
    }

    public void release() {
        clearListeners();
        clearCircle();
        requestService.setListener(null);
        instance = null;
    }

    public void clearCircle() {
        fansCircle.clear();
    }

    public static FansPlayerCenter getInstance() {
        if (instance == null) {
            // instance is assigned before attachObserver runs, so the getInstance call inside
            // attachObserver returns this same object rather than building another.
            instance = new FansPlayerCenter();
            instance.fansCircle.attachObserver();
        }
        return instance;
    }

    public void dispatchList(List<ilive_group_game.ApplyUserInfo> list) {
        Logger2.info(TAG, "refreshList:" + (list == null ? 0 : list.size()));
        // A null list is logged as size 0 and is not dispatched.
        if (list != null) {
            for (FansListener listener : listeners) {
                listener.onList(list);
            }
        }
    }

    public void dispatchText(String teamMembers, int count) {
        for (FansListener listener : listeners) {
            listener.onText(teamMembers, count);
        }
    }

    public void requestRefresh() {
        // The result arrives later through onApplyListLoaded; nothing is requested while disabled.
        if (isEnabled) {
            requestService.loadApplyList();
            Logger2.info(TAG, "请求刷新开黑列表。");
        }
    }

    /**
     * 向服务器发送开黑列表。
     */
    public void sendBlacklist(String extraMsg) {
        Logger2.info(TAG, "发送开黑列表：" + extraMsg);
        requestService.selectUsers(fansCircle.getUids(), extraMsg);
    }

    /**
     * On success listeners get null text and count 0. On failure the text is the nicknames of the
     * returned uids that the circle knows, joined with no separator, and count is the size of the
     * whole returned list. Example: uids [7, 9] where only 7 has the nickname A give text A and
     * count 2. Either way the FansCircle observer empties the selection, and refreshing restarts.
     */
    public void onSelectResult(boolean success, List<Long> uids) {
        StringBuffer sb = null;
        int count = 0;
        if (!success) {
            sb = new StringBuffer();
            if (uids != null) {
                for (long uid : uids) {
                    String nick = fansCircle.getNick(uid);
                    if (nick != null) {
                        sb.append(nick);
                    }
                }
            }
            count = uids == null ? 0 : uids.size();
        }
        dispatchText(sb == null ? null : sb.toString(),
                count);

        requestRefresh();
        scheduleRefresh();
    }

    public FansCircle getFansCircle() {
        return fansCircle;
    }

    public void addListener(FansListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FansListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void start() {
        requestService.setListener(fansListener);
        requestService.setGameSwitch(true);
        isEnabled = true;
        requestRefresh();
        scheduleRefresh();
    }

    /**
     * Also clears the circle and resets lastRefreshTime, so a later start can schedule at once.
     */
    public void stop() {
        requestService.setGameSwitch(false);
        requestService.setListener(null);
        isEnabled = false;
        BackgroundTaskRunner.removeCallbacks(this, refreshTask);
        lastRefreshTime = 0;
        fansCircle.clear();
    }

    public void pauseRefresh() {
        isPaused = true;
        BackgroundTaskRunner.removeCallbacks(this, refreshTask);
        // Resetting lastRefreshTime lets resumeRefresh schedule at once instead of being dropped
        // by the one-second throttle.
        lastRefreshTime = 0;
    }

    public void resumeRefresh() {
        isPaused = false;
        scheduleRefresh();
    }

    public void scheduleRefresh() {
        long now = System.currentTimeMillis();
        // Calls within one second of the last accepted call are dropped, unless a pause or stop came
        // in between. The task's own reschedule comes 5000 ms after its post, so it passes unless
        // another call came in between.
        if (now - lastRefreshTime < 1000L) {
            return;
        }
        lastRefreshTime = now;

        if (isEnabled && !isPaused) {
            // Any pending post is removed before the new one, so at most one refresh task waits at
            // a time.
            BackgroundTaskRunner.removeCallbacks(this, refreshTask);
            Logger2.info(TAG, REFRESH_INTERVAL_MS / 1000 + "秒后将进行刷新");
            BackgroundTaskRunner.postDelayed(this, refreshTask, REFRESH_INTERVAL_MS);
        }
    }
}
