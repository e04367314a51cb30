/*
 * Owns a dedicated handler thread with an off-screen GL setup that shares another EGL context, and
 * runs posted work on that thread. The constructor posts the setup first, so it runs before any
 * runnable passed to post.
 */
package com.tencent.mediasdk.opensdk;

import android.annotation.TargetApi;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.ttpic.gles.b;
import com.tencent.ttpic.gles.e;
import com.tencent.ttpic.model.a;

@TargetApi(18)
public class OffScreenRenderer
{
  private b glContext;
  private a ptuModel;
  private e filterRenderer;
  private Handler handler;

  public OffScreenRenderer(final EGLContext shareEglContext, final int offWidth, final int offHeight)
  {
    this.ptuModel = new a();
    HandlerThread handlerThread = new HandlerThread("Ptu OffScreenGLThread");
    handlerThread.start();
    this.handler = new Handler(handlerThread.getLooper());
    // Set up the shared EGL context and off-screen surface on the handler thread
    this.handler.post(new Runnable()
    {
      public void run()
      {
        OffScreenRenderer.this.glContext = new b(shareEglContext, 0);
        OffScreenRenderer.this.filterRenderer = new e(OffScreenRenderer.this.glContext, offWidth, offHeight);
        OffScreenRenderer.this.filterRenderer.a();
      }
    });
  }

  public void post(Runnable r)
  {
    // Null runnables are dropped.
    if ((this.handler == null) || (r == null))
      return;
    this.handler.post(r);
  }

  public byte[] getProcessedFrame(int dataType, int newTexId, int width, int height)
  {
    byte[] pixels = null;
    // A width or height of 1 or less returns null without reading.
    if ((width > 1) && (height > 1))
      pixels = com.tencent.ttpic.util.i.a(dataType, newTexId, width, height);
    return pixels;
  }
}
