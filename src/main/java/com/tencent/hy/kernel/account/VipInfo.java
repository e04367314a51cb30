/*
 * Parcelable holding a VIP type and level plus a medal id and version. Only type and level take
 * part in equals, hashCode and the parcel. As a result, medalId and medalVersion are lost on a
 * parcel round trip and ignored in comparisons.
 */
package com.tencent.hy.kernel.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VIP 用户信息
 */
public class VipInfo implements Parcelable {

	// VIP 类型
	public int type;
	// VIP 等级
	public int level;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	// 会员勋章（medal_type 3），其 id 与版本组成头像角标的地址
	public int medalId;
	public int medalVersion;

	public void setMedalId(int medalId) {
		this.medalId = medalId;
	}

	public void setMedalVersion(int medalVersion) {
		this.medalVersion = medalVersion;
	}

	/**
	 * Returns medalId, not level.
	 */
	public int getVipLevel() {
		return medalId;
	}

	public int getLogoVersion() {
		return medalVersion;
	}

	/**
	 * Combines type and level with multiplier 31 from a seed of 17; type 1 and level 2 give 31 *
	 * (31 * 17 + 1) + 2 = 16370.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + type;
		result = prime * result + level;
		return result;
	}

	public VipInfo() {
	}

	/**
	 * Reads type, then level, the same order writeToParcel writes them; the two must stay in step.
	 */
	public VipInfo(Parcel p) {
		type = p.readInt();
		level = p.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(level);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<VipInfo> CREATOR = new Parcelable.Creator<VipInfo>() {

		@Override
		public VipInfo createFromParcel(Parcel source) {
			return new VipInfo(source);
		}

		@Override
		public VipInfo[] newArray(int size) {
			return new VipInfo[size];
		}
	};

	/**
	 * True for the same instance, or for another VipInfo with equal type and level; null and other
	 * classes give false.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = obj == this;
		if (!result && obj instanceof VipInfo) {
			VipInfo p = (VipInfo) obj;
			if (type != p.type || level != p.level)
				result = false;
			else
				result = true;
		}
		return result;
	}
}
