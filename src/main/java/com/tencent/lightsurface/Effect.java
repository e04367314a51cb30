/*
 * Declares a per-frame sprite effect, dropped by the engine once finished.
 */
package com.tencent.lightsurface;

import com.tencent.lightsurface.sprite.Sprite;

public abstract interface Effect
{
  public abstract void apply(BaseEngine engine, Sprite sprite, long time);

  public abstract boolean isFinished();
}
