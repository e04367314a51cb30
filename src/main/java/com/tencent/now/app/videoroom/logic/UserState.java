/*
 * Plain holder of an active flag and a long time value, with no logic.
 */
package com.tencent.now.app.videoroom.logic;

public class UserState {
    public boolean isActive;
    public long sinceTime;
}
