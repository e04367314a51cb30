// Stand-in for the WNS SDK's push item (not available): one push as the WNS service hands it to
// the app's push service or receiver in an Intent.
package com.tencent.wns.data;

import android.content.Intent;

public class PushData {
    static final String KEY_COUNT = "wns.push.count";
    static final String KEY_DATA = "wns.push.data.";
    static final String KEY_TIME = "wns.push.time.";
    static final String KEY_FLAG = "wns.push.flag.";

    byte[] data;
    long addTime;
    int flag;

    public static PushData obtain() {
        return new PushData();
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /** Writes the pushes into the intent in the form fromIntent reads. */
    public static void toIntent(Intent intent, PushData... pushes) {
        intent.putExtra(KEY_COUNT, pushes.length);
        for (int i = 0; i < pushes.length; i++) {
            intent.putExtra(KEY_DATA + i, pushes[i].data);
            intent.putExtra(KEY_TIME + i, pushes[i].addTime);
            intent.putExtra(KEY_FLAG + i, pushes[i].flag);
        }
    }

    public static PushData[] fromIntent(Intent intent) {
        int count = intent == null ? 0 : intent.getIntExtra(KEY_COUNT, 0);
        PushData[] pushes = new PushData[count];
        for (int i = 0; i < count; i++) {
            PushData p = new PushData();
            p.data = intent.getByteArrayExtra(KEY_DATA + i);
            p.addTime = intent.getLongExtra(KEY_TIME + i, 0L);
            p.flag = intent.getIntExtra(KEY_FLAG + i, 0);
            pushes[i] = p;
        }
        return pushes;
    }
}
