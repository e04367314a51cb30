/*
 * writeToParcel writes liveState and then expireTime, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same order. A new field must go at the same position in
 * both methods. describeContents returns 0 because no file descriptors are written.
 */
package com.tencent.component.interfaces.room.inner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One live video of an anchor: its state and when it expires.
 */
public class LiveVideoInfoNew implements Parcelable {
    public static final Parcelable.Creator<LiveVideoInfoNew> CREATOR = new Parcelable.Creator<LiveVideoInfoNew>() {
        public LiveVideoInfoNew createFromParcel(Parcel in) {
            return new LiveVideoInfoNew(in);
        }

        public LiveVideoInfoNew[] newArray(int size) {
            return new LiveVideoInfoNew[size];
        }
    };

    public int liveState;
    public long expireTime;

    public LiveVideoInfoNew() {
    }

    private LiveVideoInfoNew(Parcel in) {
        this.liveState = in.readInt();
        this.expireTime = in.readLong();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.liveState);
        out.writeLong(this.expireTime);
    }
}
