/*
 * Medal record holding a type, a state, a level and a list of MedalItem, which can be sent through
 * a Parcel. The Parcel constructor reads the three ints and then the typed list in the same order
 * that writeToParcel writes them, so the two must change together. copyFrom overwrites all four
 * fields from another record, and equals and hashCode both use all four fields.
 */
package com.tencent.now.app.medal.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MedalInfo implements Parcelable {
    /**
     * Parcel entry point; createFromParcel and newArray only pass the work to the helper methods
     * below.
     */
    public static final Parcelable.Creator<MedalInfo> CREATOR = new Parcelable.Creator<MedalInfo>() { // from class: com.tencent.now.app.medal.data.MedalInfo.1
        @Override // android.os.Parcelable.Creator
        public MedalInfo createFromParcel(Parcel in) {
            return parseMedalInfo(in);
        }

        public MedalInfo parseMedalInfo(Parcel in) {
            return new MedalInfo(in);
        }

        @Override // android.os.Parcelable.Creator
        public MedalInfo[] newArray(int size) {
            return buildArray(size);
        }

        public MedalInfo[] buildArray(int size) {
            return new MedalInfo[size];
        }
    };
    /**
     * Starts empty, so readTypedList in the Parcel constructor has an existing list to fill.
     */
    public List<MedalItem> medalItems = new ArrayList<>();
    public int medalLevel;
    public int medalState;
    public int medalType;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public MedalInfo() {
    }

    protected MedalInfo(Parcel in) {
        this.medalType = in.readInt();
        this.medalState = in.readInt();
        this.medalLevel = in.readInt();
        in.readTypedList(this.medalItems, MedalItem.CREATOR);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.medalType);
        dest.writeInt(this.medalState);
        dest.writeInt(this.medalLevel);
        if (this.medalItems != null) {
            dest.writeTypedList(this.medalItems);
        }
    }

    public void copyFrom(MedalInfo medalInfo) {
        // Does nothing when the source is null or its item list is null or empty. Otherwise it
        // takes all four fields, and the list becomes a new ArrayList holding the same MedalItem
        // objects.
        if (medalInfo != null && medalInfo.medalItems != null && medalInfo.medalItems.size() > 0) {
            this.medalType = medalInfo.medalType;
            this.medalState = medalInfo.medalState;
            this.medalLevel = medalInfo.medalLevel;
            this.medalItems = new ArrayList<>(medalInfo.medalItems);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MedalInfo)) {
            return false;
        }
        MedalInfo other = (MedalInfo) obj;
        return this.medalType == other.medalType
                && this.medalState == other.medalState
                && this.medalLevel == other.medalLevel
                && (this.medalItems == null ? other.medalItems == null : this.medalItems.equals(other.medalItems));
    }

    @Override
    public int hashCode() {
        // Example: type 2, state 1, level 3 and null items give 2, then 31×2+1 = 63, then 31×63+3
        // = 1956, then 31×1956+0 = 60636.
        int result = this.medalType;
        result = 31 * result + this.medalState;
        result = 31 * result + this.medalLevel;
        result = 31 * result + (this.medalItems != null ? this.medalItems.hashCode() : 0);
        return result;
    }
}
