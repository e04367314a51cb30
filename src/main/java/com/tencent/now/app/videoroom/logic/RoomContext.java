/*
 * Holds per-room state: the main and sub room pair, the room key, init args, anchor info, a cache
 * of user accounts and a list of state listeners. Getters return 0 instead of throwing when the
 * room pair or anchor info is missing. findOrRequestAccount looks up the account cache and, on a
 * miss with a listener, registers that listener and asks the "user_service" service to load the
 * uid, registering accountNotifier on the EventBus for AccountStub events. Static fields hold a
 * poll interval chosen by build type and a concurrent map shared by every instance.
 */
package com.tencent.now.app.videoroom.logic;

import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.hy.common.service.ServiceBase;
import com.tencent.hy.kernel.account.AccountListener;
import com.tencent.hy.kernel.account.AccountStub;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.module.room.AnchorInfo;
import com.tencent.hy.module.room.RoomPair;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.Config;
import com.tencent.now.app.videoroom.entity.RoomInitArgs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoomContext {

    private static String TAG = "RoomContext";

    public static long noRoomId = -1;

    public static long pollIntervalMs;

    static Map<Long, Boolean> flags;

    public RoomPair roomInfo;

    /**
     * 房间对应的 key
     */
    public String roomKey;

    private List<UserInfo> accounts = new ArrayList<>();
    private List<RoomStateListener> listeners = new ArrayList<>();

    public RoomInitArgs initArgs;

    public AnchorInfo anchorInfo;


    static {
        // 正式版 300s，其他 6s
        if (Config.isFinalRealse()) {
            pollIntervalMs = 5 * 60 * 1000;
        } else {
            pollIntervalMs = 6 * 1000;
        }

        // Static, so one map is shared across all RoomContext instances and threads;
        // ConcurrentHashMap rejects null keys and values.
        flags = new ConcurrentHashMap<>();
    }


    private NotificationListener<AccountStub> accountNotifier;

    /**
     * False for both a null and an empty key.
     */
    public boolean hasRoomKey() {
        return !TextUtils.isEmpty(roomKey);
    }



    /**
     * Returns 0, not noRoomId, when the pair or its first room is missing, and logs the case.
     */
    public long getMainRoomId() {
        long mainRoomId = 0;
        if (roomInfo != null && roomInfo.first != null) {
            mainRoomId = roomInfo.first.roomId;
        } else {
            Logger2.info(TAG, "RoomContext.getMainRoomId() exception!");
        }
        return mainRoomId;
    }

    /**
     * 获取子房间id
     *
     * @return
     */
    public long getSubRoomId() {
        // Returns 0 when the pair or its second room is missing.
        long subRoomId = 0;
        if (roomInfo != null && roomInfo.second != null) {
            subRoomId = roomInfo.second.roomId;
        } else {
            Logger2.info(TAG, "RoomContext.getSubRoomId() exception!");
        }
        return subRoomId;
    }



    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    /**
     * 读取主播ID
     *
     * @return
     */
    public long getAnchorId() {
        // Returns 0 when no anchor info is set.
        return getAnchorInfo() != null ? getAnchorInfo().uin : 0;
    }

    public RoomPair getRoomInfo() {
        return roomInfo;
    }

    /**
     * The logged-in user's uin.
     */
    public long getSelfUin() {
        return AppRuntime.getAccount().getUin();
    }


    /**
     * Duplicates are detected by reference (==), not equals, and null is ignored.
     */
    public void addListener(RoomStateListener listener) {
        if (listener != null) {

            boolean contains = false;
            for (RoomStateListener item : listeners) {
                if (item == listener) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Returns the cached UserInfo, or null on a miss. On a miss with a non-null listener, it also
     * registers the listener and requests that one uid, so the caller must look again later.
     * Without a listener, a miss requests nothing.
     */
    public UserInfo findOrRequestAccount(RoomStateListener listener, long account) {
        boolean found = false;
        UserInfo target = null;
        for (UserInfo info : accounts) {
            if (account == info.getUid()) {
                found = true;
                target = info;
                break;
            }
        }

        if (!found) {
            if (listener != null) {
                long[] array = new long[]{account};
                addListener(listener);
                requestAccounts(array);
            }
            target = null;
        }
        return target;
    }


    /**
     * The same lookup as findOrRequestAccount, but with no side effects on a miss.
     */
    public UserInfo findAccount(long uid) {
        UserInfo target = null;
        for (UserInfo info : accounts) {
            if (uid == info.getUid()) {
                return info;
            }
        }
        return target;
    }

    private void requestAccounts(long... accounts) {
        // The room id sent is 0 when roomInfo is null. An empty argument list sends nothing and
        // registers nothing.
        long roomId = 0;
        if (accounts.length > 0) {
            if (roomInfo != null) {
                roomId = roomInfo.first.roomId;
            }
            AccountListener listener = (AccountListener) ServiceBase.getInstance().get("user_service");
            if (listener != null) {
                EventBus.getInstance().register(AccountStub.class, accountNotifier);
                listener.onUserEvent(0, roomId, 0, accounts);
            }
        }
    }


    public interface RoomStateListener {

    }

}
