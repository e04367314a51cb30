/*
 * Paired start and stop calls; push handlers add their receivers in start and remove them in stop.
 */
package com.tencent.gamenow.lifecycle;

public abstract interface Lifecycle
{
  public abstract void start();

  public abstract void stop();
}
