package com.tencent.component.interfaces.channel;

import android.os.Bundle;

public abstract interface ChannelService
{
  @Deprecated
  public abstract void send(String paramString, byte[] paramArrayOfByte, SendCallback paramSendCallback);

  /**
   * Routes by two ints rather than a string. RoomImpl calls it with 0x4000 and 1.
   */
  public abstract void send(int paramInt1, int paramInt2, byte[] paramArrayOfByte, SendCallback paramSendCallback);

  public abstract void setChannelId(int paramInt);

  public abstract void addPushReceiver(PushReceiver2 paramPushReceiver2);

  public abstract void removePushReceiver(PushReceiver2 paramPushReceiver2);

  public abstract void setOnChannelEvent(ChannelEventListener paramChannelEventListener);

  public static abstract interface SendCallback
  {
    public abstract void onSendData(byte[] paramArrayOfByte);

    public abstract void onSendTimeout();

    public abstract void onSendError(int paramInt, String paramString);
  }

  public static abstract interface PushListener
  {
    public abstract void onPush(int paramInt, byte[] paramArrayOfByte, Bundle paramBundle);
  }

  public static class PushReceiver2
  {
    public int type;
    public ChannelService.PushListener listener;

    /**
     * A receiver cannot be built without a listener. The field is public, though, so it can still
     * be reassigned later.
     */
    public PushReceiver2(int paramInt, ChannelService.PushListener paramPushListener)
    {
      if (paramPushListener == null)
        throw new RuntimeException("push callback: onPush should not be null!");
      this.type = paramInt;
      this.listener = paramPushListener;
    }
  }

  public static abstract interface ChannelEventListener
  {
    public abstract void onChannelEvent(Bundle paramBundle);
  }
}
