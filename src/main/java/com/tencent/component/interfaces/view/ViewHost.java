package com.tencent.component.interfaces.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Hosts a view in a parent ViewGroup. attach receives the listener that gets this view's events,
 * and detach takes only an int.
 */
public abstract interface ViewHost
{
  public abstract void attach(Context paramContext, ViewGroup paramViewGroup, int paramInt, ViewEventListener paramViewEventListener);

  public abstract void detach(int paramInt);

  public abstract void setViewState(int paramInt);

  public abstract void bind(Object paramObject);

  public static abstract interface ViewEventListener
  {
    public abstract void onReady();

    public abstract void onSizeChanged(int paramInt1, int paramInt2);

    public abstract void onTouch(MotionEvent paramMotionEvent);

    /**
     * Carries three longs per update, and their order is fixed by each implementation that calls
     * it.
     */
    public abstract void onTimeUpdate(long paramLong1, long paramLong2, long paramLong3);

    public abstract void onUploadMicEvent(int paramInt1, int paramInt2, String paramString);

    public abstract void onChatEvent(String paramString);

    public abstract void onDismiss();

    public abstract void onProgress(int paramInt);

    public abstract void onShareInfo(int paramInt1, String paramString1, String paramString2, String paramString3, boolean paramBoolean, int paramInt2);

    public abstract void onVideoStatistics(int bitrate, int frameRate);
  }
}
