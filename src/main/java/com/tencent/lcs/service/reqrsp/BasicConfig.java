/*
 * A Parcelable with no fields: writeToParcel writes nothing and the creator reads nothing, so
 * every unparcel yields a new, empty BasicConfig.
 */
package com.tencent.lcs.service.reqrsp;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicConfig implements Parcelable {

    public static final Creator<BasicConfig> CREATOR = new Creator<BasicConfig>() {
        @Override
        public BasicConfig createFromParcel(final Parcel in) {
            return new BasicConfig();
        }

        @Override
        public BasicConfig[] newArray(final int size) {
            return new BasicConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }

}
