/*
 * Contract for a component that draws into a host ViewGroup. attach supplies a Context, the root
 * view, an int mode and a listener, and detach takes an int flag; setViewState takes a state int
 * and bind an untyped config object. Results flow back through ViewEventListener callbacks for
 * readiness, size, touch, timing, mic upload, chat, dismissal, progress, share info and video
 * statistics.
 */
package com.tencent.component.interfaces.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

public abstract interface ViewHost
{
  public abstract void attach(Context context, ViewGroup rootView, int mode, ViewEventListener listener);

  public abstract void detach(int flag);

  public abstract void setViewState(int state);

  public abstract void bind(Object config);

  public static abstract interface ViewEventListener
  {
    public abstract void onReady();

    public abstract void onSizeChanged(int width, int height);

    public abstract void onTouch(MotionEvent event);

    public abstract void onTimeUpdate(long value1, long value2, long value3);

    public abstract void onUploadMicEvent(int eventId, int errorCode, String info);

    public abstract void onChatEvent(String payload);

    public abstract void onDismiss();

    public abstract void onProgress(int progress);

    public abstract void onShareInfo(int code, String extra, String tips, String detail, boolean flag, int state);

    public abstract void onVideoStatistics(int bitrate, int frameRate);
  }
}
