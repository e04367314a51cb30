/*
 * Callbacks a group-game implementation fires when a switch, selection or apply-list request
 * completes.
 */
package com.tencent.gamenow.groupgame;

import com.tencent.ilive_group_game;

import java.util.List;

public interface GroupGameListener {
    // 开启
    void onSwitchOn();
    // 关闭
    void onSwitchOff();
    // 被选取
    void onUsersSelected(boolean success, List<Long> selectedUsers);
    // 申请列表拉下来了
    void onApplyListLoaded(List<ilive_group_game.ApplyUserInfo> applyUsers);
}
