/*
 * Mutable record of one user's profile, VIP, medal and presence data, filled through public fields
 * and setters. Identity is the uin alone: equals and hashCode read only uin, so two records with
 * different names but the same uin match in sets and maps. copy builds a new record that
 * re-creates some strings and gets its own MedalInfo through copyFrom, while vipInfo and
 * enterEffect stay shared references. clone returns the same result as copy.
 */
package com.tencent.hy.kernel.account;

import android.text.TextUtils;

import com.tencent.now.app.medal.data.MedalInfo;
import com.tencent.pbenterroom.EnterRoomEffect;

/**
 * 用户信息
 */
public class UserInfo {

	public int userId;

	public long uin;

	public String headKey;

	public String name;

	public String alias;

	public String nickName;

	public Gender gender;

	public String province;
	public String cityName;

	public String location;

	public long explicitUid;

	public VipInfo vipInfo;

	public int level;

	public int experience; // 经验值
	public int score; // 积分

	public int userFlag; // 用户标志
	public int maxHeart;
	public long timestamp;// 时间戳
	public int userType; // 用户类型
	public int userPrivilege;
	public long lastTime;
	public long timestamp1;// 时间戳1
	public long timestamp2;// 时间戳2
	public long timestamp3;// 时间戳3
	public int roomLevel;

	public boolean online; // 在线状态
	public long lastSeen;// 上次在线时间

	public int onlineState; // 在线状态

	public int age; // 年龄

	public int pendingState = 0;

	public EnterRoomEffect.Effect enterEffect = null;

	public MedalInfo medalInfo;

	public String extraInfo;
	public String logoUrl;
	public int flag;
	public long payId;
	public long tinyId;
	public int scene;
	public int state;
	public int clientType;
	public int shareChannel;
	public String objectId;
	public String source;

	public UserInfo() {
	}

	/**
	 * Returns copy() instead of calling Object.clone, so the class needs no Cloneable marker and
	 * the checked exception is never thrown here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}

	/**
	 * Returns uin, the same value as getUin.
	 */
	public long getUid() {
		return uin;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public long getTinyId() {
		return tinyId;
	}

	public String getNickname() {
		return nickName;
	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHeadKey() {
		return headKey;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * TextUtils.isEmpty is true for null or empty, so callers always get a non-null string.
	 */
	public String getAlias() {
		return TextUtils.isEmpty(this.alias) ? "" : this.alias;
	}

	public void setHeadKey(String headKey) {
		this.headKey = headKey;
	}


	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUserPrivilege(int userPrivilege) {
		this.userPrivilege = userPrivilege;
	}

	public void setMedalInfo(MedalInfo medalInfo) {
		this.medalInfo = medalInfo;
	}

	public void setExplicitUid(long explicitUid) {
		this.explicitUid = explicitUid;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setVipInfo(VipInfo vipInfo) {
		this.vipInfo = vipInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Builds a new UserInfo field by field. name, headKey, alias, nickName, location and province
	 * get new String objects; the other strings, vipInfo and enterEffect are shared with this
	 * record. lastTime, roomLevel, lastSeen, age and pendingState are not copied and stay 0 in the
	 * result.
	 */
	public UserInfo copy() {

		if (this == null)
			return null;
		UserInfo user = new UserInfo();
		user.userId = this.userId;
		user.uin = this.uin;
		if (this.name != null)
			user.name = new String(this.name);
		if (this.headKey != null)
			user.headKey = new String(this.headKey);
		if (this.alias != null)
			user.alias = new String(this.alias);
		if (this.vipInfo != null)
			user.vipInfo = this.vipInfo;
		user.timestamp = this.timestamp;
		user.gender = this.gender;
		if (this.nickName != null)
			user.nickName = new String(this.nickName);
		if (this.location != null)
			user.location = new String(this.location);
		if (this.province != null)
			user.province = new String(this.province);
		user.score = this.score;
		user.experience = this.experience;
		user.userType = this.userType;
		user.userPrivilege = this.userPrivilege;
		user.userFlag = this.userFlag;
		user.maxHeart = this.maxHeart;
		user.onlineState = this.onlineState;
		user.online = this.online;
		user.timestamp1 = this.timestamp1;
		user.timestamp2 = this.timestamp2;
		user.timestamp3 = this.timestamp3;
		user.cityName = this.cityName;
		user.explicitUid = this.explicitUid;
		user.enterEffect = this.enterEffect;
		user.level = this.level;
		// The copy holds its own MedalInfo instance, filled through copyFrom, not this record's
		// reference.
		if (this.medalInfo != null) {
			user.medalInfo = new MedalInfo();
			user.medalInfo.copyFrom(this.medalInfo);
		}
		user.extraInfo = this.extraInfo;
		user.logoUrl = this.logoUrl;
		user.flag = this.flag;
		user.payId = this.payId;
		user.tinyId = this.tinyId;
		user.scene = this.scene;
		user.state = this.state;
		user.clientType = this.clientType;
		user.shareChannel = this.shareChannel;
		user.objectId = this.objectId;
		user.source = this.source;
		return user;
	}

	/**
	 * Covers only some fields; alias, level, vipInfo, province and location are left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("User [");
		sb.append("id=").append(userId);
		sb.append(", uin=").append(uin);
		sb.append(", headKey=").append(headKey);
		sb.append(", name=").append(name);
		sb.append(", nickName=").append(nickName);
		sb.append(", timestamp=").append(timestamp);
		sb.append(", gender=").append(gender);
		sb.append(", userType=").append(userType);
		sb.append(", userPrivilege=").append(userPrivilege);
		sb.append(", score=").append(score);
		sb.append(", userFlag=").append(userFlag);
		sb.append(", maxHeart=").append(maxHeart);
		sb.append(", timestamp1=").append(timestamp1);
		sb.append(", timestamp2=").append(timestamp2);
		sb.append(", timestamp3=").append(timestamp3);
		sb.append(", cityName=").append(cityName);
		sb.append(", explicitUid= ").append(explicitUid);
		return sb.toString();
	}

	/**
	 * Equal whenever the uin values match, whatever the other fields hold; null or a non-UserInfo
	 * argument gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UserInfo) {
			UserInfo u = (UserInfo) obj;
			if(this.uin == u.uin){
				return true;
			}
		}
		return false;
	}

	/**
	 * Folds the 64-bit uin into 32 bits by XORing its high and low halves, which is consistent
	 * with equals on uin. For uin 0x100000002 the halves are 1 and 2, which gives 3.
	 */
	@Override
	public int hashCode() {
		return (int)(this.uin ^ (this.uin >>> 32));
	}

}
