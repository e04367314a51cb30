// Stand-in for the WNS SDK's user id (not available): the account's id string and its uin.
package com.tencent.wns.data;

public class UserId {
    public String uid;
    public long uin;

    public UserId(String uid, long uin) {
        this.uid = uid;
        this.uin = uin;
    }

    @Override
    public String toString() {
        return "UserId[" + uid + ", " + uin + "]";
    }
}
