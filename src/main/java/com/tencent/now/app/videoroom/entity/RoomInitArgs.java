/*
 * Holds the arguments used to open a live room and carries them between Android components through
 * a Parcel. writeToParcel and the CREATOR's parseFromParcel must handle the same fields in the
 * same order and with matching types, because a Parcel is read purely by position; a field added
 * to one side must be added to the other at the same spot. priority, flagT to flagX, roomType,
 * position, entryType and errorCode are never written, so a copy rebuilt from a parcel holds their
 * defaults.
 */
package com.tencent.now.app.videoroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 初始化房间信息的实体对象
 *
 */
public class RoomInitArgs implements Parcelable {
    public static final Parcelable.Creator<RoomInitArgs> CREATOR = new Parcelable.Creator<RoomInitArgs>() {

        @Override
        public RoomInitArgs createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        @Override
        public RoomInitArgs[] newArray(int size) {
            return newTypedArray(size);
        }

        public RoomInitArgs parseFromParcel(Parcel in) {
            RoomInitArgs sp = new RoomInitArgs();
            sp.listName = in.readString();
            sp.referer = in.readInt();//房间来源
            sp.roomId = in.readLong();
            sp.subRoomId = in.readLong();
            sp.anchorName = in.readString();
            sp.anchorAvatar = in.readString();
            sp.sourceType = in.readInt();
            sp.extraData = in.readString();
            // The length written just before the bytes sizes the array. Parcel.readByteArray then
            // needs the stored array length to match it, which holds because the writer always
            // emits a length followed by an array of exactly that length, even when it is empty.
            sp.extraBytes = new byte[in.readInt()];
            in.readByteArray(sp.extraBytes);
            // Booleans travel as ints, and only the value 1 reads back as true.
            sp.isAnchorSelf = in.readInt() == 1;
            sp.coverUrl = in.readString();
            sp.url = in.readString();
            sp.shareUrl = in.readString();
            sp.isSelf = in.readInt();
            sp.flagP = in.readInt();
            sp.flagQ = in.readInt();
            sp.timestamp = in.readLong();
            sp.tag = in.readString();

            return sp;
        }

        public RoomInitArgs[] newTypedArray(int size) {
            return new RoomInitArgs[size];
        }
    };

    /*=================房间相关信息======================*/
    public String listName;
    public String anchorName;
    public String anchorAvatar;
    public String coverUrl;
    public String url;
    public String shareUrl;
    public String extraData;
    public byte[] extraBytes;
    public int sourceType;
    public long roomId;
    public long subRoomId;
    public boolean isAnchorSelf = false;
    public int priority = 0;
    public int flagP;
    public int flagQ;
    public int referer;
    /**
     * The default is Integer.MIN_VALUE widened to long, not Long.MIN_VALUE, and it survives a
     * parcel round trip unchanged.
     */
    public long timestamp = Integer.MIN_VALUE;
    public String tag;
    public int isSelf;
    public boolean flagT = false;
    public boolean flagU = false;
    public boolean flagV = false;
    public boolean flagW = false;
    public boolean flagX = false;
    /**
     * How the room was entered and where it sat in its list; not parcelled either. position is
     * meaningful for roomType 1, errorCode for entryType 1.
     */
    public int roomType;
    public int position;
    public int entryType;
    public int errorCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(listName);
        out.writeInt(referer);
        out.writeLong(roomId);
        out.writeLong(subRoomId);
        out.writeString(anchorName);
        out.writeString(anchorAvatar);
        out.writeInt(sourceType);
        out.writeString(extraData);
        // After a round trip, a null extraBytes comes back as a zero-length array rather than
        // null.
        if (this.extraBytes != null && this.extraBytes.length > 0) {
            out.writeInt(this.extraBytes.length);
            out.writeByteArray(this.extraBytes);
        } else {
            // 读取时总是先读长度再读数组
            out.writeInt(0);
            out.writeByteArray(new byte[0]);
        }
        // Encoded as 1 or 0 to match the read side, which compares against 1.
        out.writeInt(this.isAnchorSelf ? 1 : 0);
        out.writeString(coverUrl);
        out.writeString(url);
        out.writeString(shareUrl);
        out.writeInt(isSelf);
        out.writeInt(flagP);
        out.writeInt(flagQ);
        out.writeLong(timestamp);
        out.writeString(tag);


    }

    @Override
    public String toString() {
        // Includes only a subset of the fields.
        return "listname:" + listName + "\n referer:" + referer + "\n roomId:" + roomId + "\n subRoomId:" + subRoomId + "\n url:" + url + "\n isSelf:" + isSelf;
    }
}
