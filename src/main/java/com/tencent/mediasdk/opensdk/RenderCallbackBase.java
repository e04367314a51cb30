package com.tencent.mediasdk.opensdk;

/**
 * Both status callbacks are empty, so subclasses override only the ones they need.
 */
public abstract class RenderCallbackBase
{
  public void onVideoStatusChanged(int paramInt)
  {
  }

  public void onAudioStatusChanged(int paramInt)
  {
  }

  public static abstract interface MicUploadListener
  {
    public abstract void onUploadMicEvent(int status, int errorCode, String externInfo);
  }
}
