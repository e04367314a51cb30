/*
 * Contract for receiving one push, given its command number, its raw payload bytes and the full
 * bundle it arrived in.
 */
package com.tencent.now.app.pushpump;

import android.os.Bundle;

public abstract interface PushCallback
{
  public abstract void callback(int cmd, byte[] data, Bundle bundle);
}
