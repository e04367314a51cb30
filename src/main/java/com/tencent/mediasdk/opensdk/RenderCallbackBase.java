package com.tencent.mediasdk.opensdk;

/**
 * The status callbacks and the beauty/whiten setters are empty, so subclasses override only the
 * ones they need.
 */
public abstract class RenderCallbackBase
{
  public void onVideoStatusChanged(int status)
  {
  }

  public void onAudioStatusChanged(int status)
  {
  }

  public void setBeauty(int level)
  {
  }

  public void setWhiten(int level)
  {
  }

  public static abstract interface MicUploadListener
  {
    public abstract void onUploadMicEvent(int status, int errorCode, String externInfo);
  }
}
