package com.tencent.now.app.pushpump;

import android.os.HandlerThread;

import com.qq.jce.wup.ObjectCreateException;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.AbstractPushService;

public class PushService
  extends AbstractPushService
{
  @Override
  public void a(String paramString, boolean paramBoolean) {}
  
  /**
   * Returns true for any batch of items; an ObjectCreateException raised inside the loop is caught
   * and ignored.
   */
  @Override
  public boolean a(PushData[] paramArrayOfData)
  {
    try
    {
      for (PushData localData : paramArrayOfData) {}
    }
    catch (ObjectCreateException localObjectCreateException) {}
    return true;
  }
  
  @Override
  public boolean a(String paramString1, String paramString2, String paramString3)
  {
    return true;
  }
  
  /**
   * Returns null instead of a thread.
   */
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
