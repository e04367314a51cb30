/*
 * Overrides the push-service hooks with fixed results: the boolean hooks report true, the
 * handler-thread and client getters return null, and the login hook does nothing.
 */
package com.tencent.now.app.pushpump;

import android.os.HandlerThread;

import com.qq.jce.wup.ObjectCreateException;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.AbstractPushService;

public class PushService
  extends AbstractPushService
{
  @Override
  public void a(String username, boolean isLogin) {}
  
  @Override
  public boolean a(PushData[] pushes)
  {
    try
    {
      for (PushData push : pushes) {}
    }
    catch (ObjectCreateException e) {}
    return true;
  }
  
  @Override
  public boolean a(String command, String protocol, String tranId)
  {
    return true;
  }
  
  @Override
  public HandlerThread b()
  {
    return null;
  }
  
  @Override
  public com.tencent.wns.client.WnsClient a()
  {
    return null;
  }
}
