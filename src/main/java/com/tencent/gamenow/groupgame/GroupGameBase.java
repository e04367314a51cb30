/*
 * Abstract group-game contract: subclasses implement the switch, user-selection and apply-list
 * requests, then report results to the listener given to setListener.
 */
package com.tencent.gamenow.groupgame;

import java.util.List;

public abstract class GroupGameBase {

    protected GroupGameListener listener;

    /**
     * 开关组局游戏
      * @param open
     */
    public abstract void setGameSwitch(boolean open);

    /**
     * 选取用户
     * @param userIds
     */
    public abstract void selectUsers(List<Long> userIds, String gameUrl);

    /**
     * 获取申请的用户
     */
    public abstract void loadApplyList();

    public void setListener(GroupGameListener listener) {
        this.listener = listener;
    }
}
