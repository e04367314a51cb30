/*
 * Medal record passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same field order and types: ints and strings in the sequence listed.
 * A new field therefore has to go in at the same place in both methods.
 */
package com.tencent.now.app.medal.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One medal a user holds, as parsed from the medal list of the user's extra info. Optional fields
 * that the server leaves out keep the defaults below.
 */
public class MedalItem implements Parcelable {
    /**
     * Android uses CREATOR to rebuild single items and arrays when unparcelling; newArray returns
     * an array whose elements are all null.
     */
    public static final Parcelable.Creator<MedalItem> CREATOR = new Parcelable.Creator<MedalItem>() {
        @Override // android.os.Parcelable.Creator
        public MedalItem createFromParcel(Parcel in) {
            return new MedalItem(in);
        }

        @Override // android.os.Parcelable.Creator
        public MedalItem[] newArray(int size) {
            return new MedalItem[size];
        }
    };
    public int medalId;
    public int medalType;
    public int medalVersion;
    public String medalName;
    public int medalBg;
    public int medalFrame;
    public int medalLevel;
    public String title;
    public String desc;
    public String iconUrl;

    /**
     * Empty constructor for parsing code that fills the public fields one at a time; the ints
     * start at 0 and the strings at null.
     */
    public MedalItem() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected MedalItem(Parcel in) {
        this.medalId = in.readInt();
        this.medalType = in.readInt();
        this.medalVersion = in.readInt();
        this.medalName = in.readString();
        this.medalBg = in.readInt();
        this.medalFrame = in.readInt();
        this.medalLevel = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
        this.iconUrl = in.readString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.medalId);
        dest.writeInt(this.medalType);
        dest.writeInt(this.medalVersion);
        dest.writeString(this.medalName);
        dest.writeInt(this.medalBg);
        dest.writeInt(this.medalFrame);
        dest.writeInt(this.medalLevel);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.iconUrl);
    }
}
