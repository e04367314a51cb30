// Stand-in for the WNS SDK's push add-time table (not available): the add time of the last push
// handed to the app, per account key, kept in the client config store.
package com.tencent.wns.data.push;

import com.tencent.wns.data.ClientConfig;

public class PushAddTableManager {
    static final PushAddTableManager instance = new PushAddTableManager();

    public static PushAddTableManager getInstance() {
        return instance;
    }

    public long getLastAddTime(String accountKey) {
        return ClientConfig.getLong("push_add_time_" + accountKey, 0L);
    }

    public void setLastAddTime(String accountKey, long time) {
        ClientConfig.putLong("push_add_time_" + accountKey, time).commit();
    }
}
