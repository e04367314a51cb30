/*
 * Process-wide holder of the current live room's state: room id, account, titles, cover images and
 * live flags, all reached through getInstance. Setters overwrite plain fields with no
 * synchronization, and getters return the last value set. setAccount replaces null with an empty
 * UserInfo and notifies a single account listener. KickoutWatcher compares push data against
 * getRoomId and getAccount's uin.
 */
package com.tencent.gamenow.util;

import android.graphics.Bitmap;

import com.tencent.hy.kernel.account.UserInfo;

public class RoomState {
  private static RoomState INSTANCE = new RoomState();

  private RoomState() {
  }

  public static RoomState getInstance() {
    return INSTANCE;
  }

  public interface AccountListener {
    void onAccountChanged(final UserInfo account);
  }

  private AccountListener accountListener;
  /**
   * Package-private and starts as an empty UserInfo; setAccount never stores null, so getAccount
   * returns null only if package code assigns this field directly.
   */
  UserInfo account = new UserInfo();
  private String gameName;
  private String roomTitle;
  private long roomId;
  /**
   * 0 until setTimestamp is called.
   */
  private long timestamp = 0;
  private String programName;
  /**
   * tags has a setter but no getter, as does thumbnail below.
   */
  private String tags;
  private String coverUrl;
  private String channelName;
  private int liveType;
  private int roomType;
  private int deviceType;
  private boolean live = false;

  private Bitmap cover;

  private Bitmap thumbnail;

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * The room's uid: the live pages, chat management and gift queries read the room id under this
   * name, so it is the same value as getRoomId.
   */
  public long getUid() {
    return roomId;
  }

  public void setUid(long uid) {
    this.roomId = uid;
  }

  public String getGameName() {
    return gameName;
  }

  public void setGameName(String gameName) {
    this.gameName = gameName;
  }

  public String getRoomTitle() {
    return roomTitle;
  }

  public void setRoomTitle(String roomTitle) {
    this.roomTitle = roomTitle;
  }

  public void setAccount(UserInfo userInfo) {
    // Null becomes an empty UserInfo, so callers such as the uin check in KickoutWatcher need no
    // null test.
    if (userInfo == null) {
      userInfo = new UserInfo();
    }
    account = userInfo;
    // The listener runs synchronously on the caller's thread with the stored object, the empty
    // replacement included.
    if (accountListener != null) {
      accountListener.onAccountChanged(userInfo);
    }
  }

  public UserInfo getAccount() {
    return account;
  }

  public long getRoomId() {
    return roomId;
  }

  public void setRoomId(long roomId) {
    this.roomId = roomId;
  }

  public String getProgramName() {
    return programName;
  }

  public void setProgramName(String programName) {
    this.programName = programName;
  }

  public void setTags(String tags) {
    this.tags = tags;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public int getLiveType() {
    return liveType;
  }

  public void setLiveType(int liveType) {
    this.liveType = liveType;
  }

  public int getRoomType() {
    return roomType;
  }

  public void setRoomType(int roomType) {
    this.roomType = roomType;
  }

  public int getDeviceType() {
    return deviceType;
  }

  public void setDeviceType(int deviceType) {
    this.deviceType = deviceType;
  }

  public boolean isLive() {
    return live;
  }

  public void setLive(boolean live) {
    this.live = live;
  }

  /**
   * Single listener: a new one replaces the old, and null stops account notifications.
   */
  public void setAccountListener(AccountListener accountListener) {
    this.accountListener = accountListener;
  }

  public void setCover(Bitmap bmp) {
    this.cover = bmp;
  }

  public Bitmap getCover() {
    return cover;
  }

  public void setThumbnail(Bitmap bmp) {
    this.thumbnail = bmp;
  }
}
