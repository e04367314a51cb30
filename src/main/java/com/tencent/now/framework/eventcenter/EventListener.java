/*
 * Callback contract that receives an event name together with its Bundle payload.
 */
package com.tencent.now.framework.eventcenter;

import android.os.Bundle;

public abstract interface EventListener
{
  public abstract void onEvent(String event, Bundle data);
}
