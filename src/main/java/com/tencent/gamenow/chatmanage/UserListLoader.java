/*
 * Base for paged room-user loaders: subclasses fetch a page in loadPage, report it through the
 * shared listener, and perform their per-user action in actOnUser.
 */
package com.tencent.gamenow.chatmanage;

import com.tencent.livechatcheck.LiveChatCheck;

import java.util.List;

public abstract class UserListLoader {
    public interface UserListCallback {
        void onResult(List<LiveChatCheck.RoomUserInfo> userList, boolean isEnd, boolean isFirstPage);
    }

    protected UserListCallback listener;
    public void setListener(UserListCallback listener)
    {
        this.listener = listener;
    }
    public abstract void loadPage(int pageno);
    public abstract void actOnUser(long fuid);
}
