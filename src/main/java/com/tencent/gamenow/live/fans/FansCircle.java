/*
 * Holds two views of fan data: a reusable array of FanInfo rows filled from the latest apply list,
 * and the selected circle, a uid-to-nickname map capped at five members. updateItems rewrites the
 * rows, marks each one whose uid is selected, then drops selected uids that are no longer listed.
 * addFan and removeFan edit the map and tell CountListener when it becomes non-empty or empty. The
 * observer registered with FansPlayerCenter passes new lists to ListListener and empties the map
 * when a selection result arrives.
 */
package com.tencent.gamenow.live.fans;

import com.tencent.component.core.log.Logger2;
import com.tencent.ilive_group_game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 粉丝圈数据结构。
 */

public class FansCircle {
    private final String TAG = "FansPlayerCircle";

    /**
     * Limit on the selected circle, separate from capacity, which sizes the row array.
     */
    private final int MAX_SIZE = 5;

    public interface ListListener {
        /**
         * 列表更新时回调此接口
         */
        void onListChanged(List<ilive_group_game.ApplyUserInfo> list);
    }

    public interface CountListener {
        /**
         * 粉丝圈人数变化
         *
         * @param hasMembers 粉丝圈是否有成员
         */
        void onCountChanged(boolean hasMembers);
    }

    private ListListener listener;
    private CountListener countListener;
    private final int capacity;
    private FanInfo[] items;
    private HashMap<Long, String> uidToNick;
    /**
     * Number of valid rows from the last updateItems; slots beyond it keep older objects until
     * clear.
     */
    int count;

    public FansCircle(int capacity) {
        this.capacity = capacity;
        items = new FanInfo[capacity];
        uidToNick = new HashMap<>();
        count = 0;
    }

    /**
     * 根据粉丝列表更新
     * 此处并不立刻上报，只有用户选择好了粉丝再上报。
     */
    public void updateItems(List<ilive_group_game.ApplyUserInfo> list) {
        if (list == null) {
            return;
        }

        // Rows are written in list order starting at 0, so the list size must not exceed capacity,
        // the array's length.
        count = list.size();

        //找出uidToNick中与所选择队员重复的记录，并将相同UID的用户标记为选中。
        ArrayList<Long> shortList = new ArrayList<>();
        // Copy of the selected uids; each uid found in the new list is taken out of the copy, so
        // what remains is selected but no longer listed. Example: selection {1, 2} and list [2, 3]
        // give row 0 selected and row 1 not, and uid 1 is removed afterwards.
        shortList.addAll(uidToNick.keySet());

        for (int i = 0; i < count; i++) {
            ilive_group_game.ApplyUserInfo info = list.get(i);
            if (items[i] == null) {
                items[i] = new FanInfo();
            }
            items[i].logoUrl = info.logo_url.get().toStringUtf8();
            items[i].nickName = info.nick_name.get();
            items[i].uid = info.fans_uid.get();
            items[i].selected = removeFromList(info.fans_uid.get(), shortList);
            items[i].giftNum = info.gift_num.get();
        }

        //对于已经不在申请列表里面，但仍然在选择列表里面的队员，从选择列表中删除。
        for (Long toRemove : shortList) {
            removeFan(toRemove);
        }
    }

    /**
     * Removes the first matching uid and returns at once, so the loop never continues after the
     * list has changed.
     */
    private boolean removeFromList(long uid, ArrayList<Long> list) {
        for (Long item : list) {
            if (item == uid) {
                list.remove(item);
                return true;
            }
        }
        return false;
    }


    /**
     * 根据粉丝列表项，添加粉丝圈成员。
     */
    public int addFanAt(int index) {
        return addFan(items[index].uid, items[index].nickName);
    }

    public boolean removeFanAt(int index) {
        return removeFan(items[index].uid);
    }

    /**
     * 加入该粉丝到粉丝圈
     *
     * @param uid  当前选中用户UID
     * @param nick 当前选中用户昵称
     * @return 操作返回值，如果是-1，表示操作已达到最大队员上限。
     */
    public int addFan(long uid, String nick) {
        // The full check comes first, so with five members even an already-selected uid returns
        // -1; -2 means already selected and 0 means added. CountListener hears true only on the
        // move from empty to one member.
        if (uidToNick.size() >= MAX_SIZE) {
            return -1;
        } else {
            if (uidToNick.containsKey(uid)) {
                return -2;
            }

            if (uidToNick.size() == 0 && countListener != null) {
                countListener.onCountChanged(true);
            }

            Logger2.info(TAG, "add:" + uid);

            uidToNick.put(uid, nick);
        }
        return 0;
    }

    /**
     * 从粉丝圈移除该粉丝。
     */
    public boolean removeFan(long uid) {
        Logger2.info(TAG, "remove:" + uid);
        // CountListener hears false only when this removal empties the map; an unknown uid changes
        // nothing.
        if (uidToNick.remove(uid) != null) {
            if (uidToNick.size() == 0 && countListener != null) {
                countListener.onCountChanged(false);
            }
        }
        return false;
    }

    /**
     * 清空粉丝圈。
     */
    public void clear() {
        // Drops every row, empties the selection and reports false even if the selection was
        // already empty.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].logoUrl = null;
                items[i].nickName = null;
                items[i].selected = false;
                items[i] = null;
            }
        }

        count = 0;

        uidToNick.clear();

        if (countListener != null) {
            countListener.onCountChanged(false);
        }
    }

    /**
     * 获取粉丝数据第index项信息。
     */
    public FanInfo getItem(int index) {
        return items[index];
    }

    public int getCount() {
        return count;
    }

    /**
     * 获取粉丝圈队员UID列表。
     */
    public List<Long> getUids() {
        // Returns a new list whose order follows HashMap iteration, so callers can change it
        // without touching the map.
        List<Long> uids = new ArrayList<>();
        uids.addAll(uidToNick.keySet());
        return uids;
    }

    public String getNick(long uid) {
        return uidToNick.get(uid);
    }

    public void setListener(ListListener listener) {
        this.listener = listener;
    }

    /**
     * Attached by attachObserver. onList only forwards to ListListener and does not call
     * updateItems; onText ignores its arguments and empties the selection.
     */
    private FansPlayerCenter.FansListener observer =
            new FansPlayerCenter.FansListener() {
                @Override
                public void onList(List<ilive_group_game.ApplyUserInfo> list) {
                    if (listener != null) {
                        listener.onListChanged(list);
                    }
                }

                @Override
                public void onText(String teamMembers, int count) {
                    uidToNick.clear();
                    if (countListener != null) {
                        countListener.onCountChanged(false);
                    }
                }
            };

    public void attachObserver() {
        FansPlayerCenter.getInstance().addListener(observer);
    }

    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }
}
