/*
 * Room contract whose results return through RoomCallback.onData or onError. In RoomImpl, create
 * sends over the service passed to init, so init has to come first.
 */
package com.tencent.component.interfaces.room;

import android.os.Bundle;

import com.tencent.component.interfaces.channel.ChannelService;

public abstract interface RoomService
{
  public abstract void init(ChannelService service);

  public abstract void create(Bundle data, RoomCallback callback);

  public static abstract interface RoomCallback
  {
    public abstract void onError(int code, String msg);

    public abstract void onData(int code, byte[] data);
  }

  public static abstract interface RoomObserver
  {
  }
}
