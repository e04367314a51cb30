// Stand-in for the WNS SDK's push item (not available): one push as the WNS service hands it to
// the app's push service or receiver in an Intent.
package com.tencent.wns.data;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicLong;

public class PushData {
    static final String KEY_COUNT = "wns.push.count";
    static final String KEY_DATA = "wns.push.data.";
    static final String KEY_TIME = "wns.push.time.";
    static final String KEY_FLAG = "wns.push.flag.";
    static final String KEY_STAMP = "wns.push.stamp.";
    static final AtomicLong sequences = new AtomicLong();

    byte[] data;
    long addTime;
    int flag;
    /** When the WNS service took the push in. */
    long time;
    /** When the push was put in the service's push cache. */
    long storeTime;
    /** Number of the push in this process, in the order they were taken in. */
    long sequence;
    byte triggerId;

    /** A new push, stamped with the current time and the next sequence number. */
    public static PushData obtain() {
        PushData p = new PushData();
        p.time = System.currentTimeMillis();
        p.sequence = sequences.incrementAndGet();
        return p;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getStoreTime() {
        return storeTime;
    }

    public void setStoreTime(long storeTime) {
        this.storeTime = storeTime;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setTriggerId(byte triggerId) {
        this.triggerId = triggerId;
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
            intent.putExtra(KEY_STAMP + i, pushes[i].time);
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
            p.time = intent.getLongExtra(KEY_STAMP + i, 0L);
            pushes[i] = p;
        }
        return pushes;
    }
}
