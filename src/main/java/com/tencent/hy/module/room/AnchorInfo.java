/*
 * Parcelable description of an anchor and their room: identity, live state, counters, follow
 * state, video list and VIP info. writeToParcel and the private Parcel constructor must handle the
 * same fields in the same order. level is not written, so it comes back as 0 after a round trip,
 * and the nested VipInfo keeps only its type and level.
 */
package com.tencent.hy.module.room;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.component.interfaces.room.inner.LiveVideoInfoNew;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.VipInfo;

import java.util.ArrayList;
import java.util.List;

/** 主播信息 */
public class AnchorInfo implements Parcelable {

	public long roomId;
	public long uin;
	public String anchorName = "";
	public String avatarKey = "";
	public String customAvatar = "";
	public int liveStatus;
	public int pkState;
	public int category;
	public int channel;
	public int subType;
	public long startTime;
	public boolean isMuted;
	public long fansCount;
	public long totalGifts;

	/** 观看人数 */
	public int viewerCount;
	public int sequence;
	/** 视频信息列表 */
	private List<LiveVideoInfoNew> videoInfos = new ArrayList<LiveVideoInfoNew>();
	/** 是否已关注 */
	public boolean isFollowed = false;

	public int level = 0;
	public VipInfo vipInfo = new VipInfo();  // vip信息


	public AnchorInfo() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(uin);
		dest.writeInt(liveStatus);
		dest.writeInt(category);
		dest.writeLong(roomId);
		dest.writeString(anchorName);
		dest.writeString(avatarKey);
		dest.writeString(customAvatar);
		dest.writeLong(startTime);
		dest.writeInt(viewerCount);
		dest.writeInt(pkState);
		// Booleans travel as one byte, 1 or 0; the reader treats any non-zero byte as true.
		dest.writeByte((byte) (isMuted ? 1 : 0));
		dest.writeInt(channel);
		dest.writeInt(sequence);
		dest.writeTypedList(videoInfos);
		dest.writeByte((byte) (isFollowed ? 1 : 0));
		dest.writeInt(subType);
		dest.writeLong(fansCount);
		dest.writeLong(totalGifts);
		
		dest.writeParcelable(vipInfo, flags);
	}


	/**
	 * 获取头像地址，优先使用自定义头像
	 */
	public String getAvatar(int size) {
		String bigAvatarUrl;

		// A null or empty customAvatar falls back to a URL built from avatarKey for the requested
		// size.
		if (!TextUtils.isEmpty(customAvatar)) {
			bigAvatarUrl = customAvatar;
		} else {
			bigAvatarUrl = RoomUrlBuilder.getPersonalImageUrl(avatarKey, size);
		}

		return bigAvatarUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AnchorInfo> CREATOR = new Creator<AnchorInfo>() {

		@Override
		public AnchorInfo[] newArray(int size) {
			return new AnchorInfo[size];
		}

		@Override
		public AnchorInfo createFromParcel(Parcel source) {
			return new AnchorInfo(source);
		}
	};

	private AnchorInfo(Parcel in) {
		uin = in.readLong();
		liveStatus = in.readInt();
		category = in.readInt();
		roomId = in.readLong();
		anchorName = in.readString();
		avatarKey = in.readString();
		customAvatar = in.readString();
		startTime = in.readLong();
		viewerCount = in.readInt();
		pkState = in.readInt();
		isMuted = in.readByte() != 0;
		channel = in.readInt();
		sequence = in.readInt();
		// Fills the list created by the field initializer, which runs before this constructor
		// body.
		in.readTypedList(videoInfos, LiveVideoInfoNew.CREATOR);
		isFollowed = in.readByte() != 0;
		subType = in.readInt();
		fansCount = in.readLong();
		totalGifts = in.readLong();
		
		// VipInfo's class loader rebuilds what writeParcelable stored; a null written there comes
		// back as null, replacing the default instance.
		vipInfo = in.readParcelable(VipInfo.class.getClassLoader());
	}

}
