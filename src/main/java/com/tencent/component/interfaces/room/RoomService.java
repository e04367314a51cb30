package com.tencent.component.interfaces.room;

import android.os.Bundle;

import com.tencent.component.interfaces.channel.ChannelService;

public abstract interface RoomService
{
  /**
   * Must be called before create. RoomImpl's create uses the stored service without a null check.
   */
  public abstract void init(ChannelService paramChannelService);

  public abstract void create(Bundle paramBundle, RoomCallback paramRoomCallback);

  public static abstract interface RoomCallback
  {
    public abstract void onError(int paramInt, String paramString);

    public abstract void onData(int paramInt, byte[] paramArrayOfByte);
  }

  public static abstract interface RoomObserver
  {
  }
}
