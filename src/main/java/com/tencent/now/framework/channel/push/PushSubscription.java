/*
 * Fluent wrapper that binds one command to one listener and registers or unregisters that pair
 * with the PushDispatcher singleton.
 */
package com.tencent.now.framework.channel.push;

public class PushSubscription {

  private int cmd;

  private PushListener listener;

  public PushSubscription (int cmd) {
    this.cmd = cmd;
  }

  public PushSubscription setListener(PushListener listener) {
    this.listener = listener;
    return this;
  }

  public PushSubscription register() {
    // Command 0 or a missing listener makes both register and unregister do nothing.
    if (cmd != 0 && listener != null) {
      PushDispatcher.getInstance().register(cmd, listener);
    }
    return this;
  }

  public void unregister() {
    if (cmd != 0 && listener != null) {
      PushDispatcher.getInstance().unregister(cmd, listener);
    }
  }

}
