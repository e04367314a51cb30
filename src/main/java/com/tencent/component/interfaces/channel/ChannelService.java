/*
 * Contract for a message channel. Requests go out through send, keyed either by a string command
 * (deprecated) or by an int command and sub-command, and each request's outcome returns on its own
 * SendCallback as data, a timeout, or an error code with a message. Pushes are routed to
 * registered PushReceiver2 pairs of a push type and a listener, and channel events arrive as
 * Bundles.
 */
package com.tencent.component.interfaces.channel;

import android.os.Bundle;

public abstract interface ChannelService
{
  @Deprecated
  public abstract void send(String cmd, byte[] data, SendCallback callback);

  public abstract void send(int cmd, int subCmd, byte[] data, SendCallback callback);

  public abstract void setChannelId(int channelId);

  public abstract void addPushReceiver(PushReceiver2 receiver);

  public abstract void removePushReceiver(PushReceiver2 receiver);

  public abstract void setOnChannelEvent(ChannelEventListener listener);

  public static abstract interface SendCallback
  {
    public abstract void onSendData(byte[] data);

    public abstract void onSendTimeout();

    public abstract void onSendError(int code, String msg);
  }

  public static abstract interface PushListener
  {
    public abstract void onPush(int cmd, byte[] data, Bundle extras);
  }

  public static class PushReceiver2
  {
    public int type;
    public ChannelService.PushListener listener;

    /**
     * A null listener throws RuntimeException here, so every constructed receiver holds a
     * listener; the type is stored unchecked.
     */
    public PushReceiver2(int pushType, ChannelService.PushListener pushListener)
    {
      if (pushListener == null)
        throw new RuntimeException("push callback: onPush should not be null!");
      this.type = pushType;
      this.listener = pushListener;
    }
  }

  public static abstract interface ChannelEventListener
  {
    public abstract void onChannelEvent(Bundle event);
  }
}
