/*
 * Event payload carrying one room user count, posted through EventCenter by UserListTask.
 */
package com.tencent.gamenow.timer;

public class UserCountHolder {
    public int userCount;

    public UserCountHolder(int userCount) {
        this.userCount = userCount;
    }
}
