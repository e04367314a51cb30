/*
 * Routes incoming pushes to the callback registered for their kind. The single instance is hooked
 * into the session manager by register(). Each push bundle then arrives at onPush, which reads the
 * command and payload, picks a PushType from the command (and, for unlisted commands, from the
 * room id) and hands everything to at most one callback.
 */
package com.tencent.now.app.pushpump;

import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.lcs.module.push.PushListener;
import com.tencent.now.app.AppRuntime;

import java.util.concurrent.ConcurrentHashMap;

public class PushManager
  implements PushListener
{
  private static final PushManager INSTANCE = new PushManager();
  /**
   * One callback per PushType; adding another callback for the same type replaces the earlier one,
   * and null types or callbacks are ignored.
   */
  private ConcurrentHashMap<PushType, PushCallback> callbacks = new ConcurrentHashMap();
  
  private PushManager() {}
  
  public static PushManager getInstance()
  {
    return INSTANCE;
  }
  
  public void addCallback(PushType type, PushCallback callback)
  {
    if ((type != null) && (callback != null)) {
      this.callbacks.put(type, callback);
    }
  }
  
  @Override
  public void onPush(Bundle bundle)
  {
    // A bundle without "KEY_PUSH_CMD" yields cmd 0, which falls to the default branch and is
    // routed by its "rid" value.
    byte[] data = bundle.getByteArray("KEY_PUSH_DATA");
    int cmd = bundle.getInt("KEY_PUSH_CMD");
    Logger2.error("push_log", "cmd " + cmd);
    PushCallback callback;
    switch (cmd)
    {
    case 65: 
      callback = this.callbacks.get(PushType.PULL);
      break;
    case 65520: 
      callback = this.callbacks.get(PushType.LIVE_TIPS);
      break;
    case 65521: 
      callback = this.callbacks.get(PushType.REDPOINT);
      break;
    default: 
      // pushes without a room id go to their own handler
      if (bundle.getInt("rid", 0) == 0) {
        callback = this.callbacks.get(PushType.OLDPUSH_NOROOMID);
      } else {
        callback = this.callbacks.get(PushType.OLDPUSH);
      }
      break;
    }
    // A push whose type has no registered callback is dropped after logging.
    if (callback != null) {
      callback.callback(cmd, data, bundle);
    }
  }
  
  /**
   * No pushes reach onPush until this has been called.
   */
  public void register()
  {
    AppRuntime.getInstance().getSessionManager().addPushListener(this);
  }
  
  public void removeCallback(PushType type)
  {
    if (type != null) {
      this.callbacks.remove(type);
    }
  }
}
