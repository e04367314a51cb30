/*
 * Draws decoded frames into a RenderWrapper that create inserts into a caller-supplied
 * FrameLayout, tagging it with R.id.render_view so a receiver can find it. When GLES 3.0 is
 * supported and recording is on, each draw also reads back the rendered picture and hands it to
 * the output listener, reusing the incoming FrameData. start resumes the wrapper, stop pauses and
 * releases it, and destroy removes it from its parent.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mediasdk.common.FrameData;
import com.tencent.mediasdk.common.GlesSupport;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.render.RenderWrapper;
import com.tencent.mediasdk.interfaces.DataBuffer;
import com.tencent.mediasdk.interfaces.Render;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.qt.R;

public class VideoRender implements Render {
  private static final String TAG = "AVTRACE|VideoRenderPlugin|Video2";

  /**
   * Static, so the readpixels load is tried once per process; a failed load turns GLES 3.0
   * recording off for this instance.
   */
  private static boolean mLoadlib = false;

  private RenderWrapper mRootView = null;
  private FrameLayout mRootViewParent = null;
  private Context mContext = null;
  private boolean mSupportGLES30 = false;
  private DataListener mFrameListener;
  private boolean mRecording = false;
  /**
   * Limits draw logging: the frame log and its fps figure are written only when the limiter grants
   * a slot.
   */
  Logger2.CountingRateLimiter mDrawLogTimer = new Logger2.CountingRateLimiter(4000);

  private void loadLibrary() {
    if (!mLoadlib) {
      try {
        System.loadLibrary("readpixels");
      } catch (Throwable e) {
        mSupportGLES30 = false;
      }
      mLoadlib = true;
    }
  }

  public boolean create(View contextView) {
    Logger2.info(TAG, "create view=%s, mContext=%s", contextView, mContext);
    // A second create while a context is held does nothing, so the view is added to its parent
    // only once. contextView must be a FrameLayout.
    if (mContext == null) {
      mContext = contextView.getContext();
      mSupportGLES30 = GlesSupport.supportsGles30(mContext);
      if (mSupportGLES30) {
        loadLibrary();
      }
      mRootView = new RenderWrapper(mContext, AVCDecoderHelper.isSupportAVCCodec());
      mRootView.setId(R.id.render_view);
      mRootViewParent = (FrameLayout) contextView;
      FrameLayout.LayoutParams linearParam = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
      mRootViewParent.addView(mRootView, linearParam);
    }

    return true;
  }

  public boolean destroy() {
    Logger2.info(TAG, "destroy mContext=%s", mContext);

    // Clearing the context lets a later create build a new wrapper.
    if (mContext != null) {
      mContext = null;
      mRootViewParent.removeView(mRootView);
      mRootView = null;
      mRootViewParent = null;
    }
    return false;
  }

  public boolean draw(DataBuffer data) {
    if (mRootView == null) {
      Logger2.debug(TAG, "mRootView == null");
      return false;
    }

    if (data instanceof FrameData) {
      FrameData frame = (FrameData) data;
      if (mDrawLogTimer.tryAcquire()) {
        Logger2.info(TAG, "draw data=%s, fps=%d", frame.data, mDrawLogTimer.fpsAndReset());
      }
      mRootView.drawFrame(frame);

      // Recording needs GLES 3.0 as well as startRecordRender. The readback may be null, and then
      // nothing is sent.
      if (mSupportGLES30 && mRecording) {
        byte[] renderRecordByte = mRootView.getRenderRecordByte();
        if (renderRecordByte != null) {
          if (mFrameListener != null) {
            ((FrameData) data).frameType = 2;
            ((FrameData) data).data = renderRecordByte;
            ((FrameData) data).offset = mRootView.getRecordWidth();
            ((FrameData) data).length = mRootView.getRecordHeight();
            // The listener is called while holding the wrapper's lock.
            synchronized (mRootView) {
              mFrameListener.onDataArrived(data);
            }
          }

        }
      }
    }
    return false;
  }

  @Override
  public void start() {
    Logger2.info("GLCameraPreview2", "video render start, GLCameraPreview2 need resume ");
    if (mRootView != null) {
      mRootView.onResume();
    }
  }

  @Override
  public void stop() {
    Logger2.info("GLCameraPreview2", "video render stop, GLCameraPreview2 need pause ");
    if (mRootView != null) {
      // stop both pauses and releases the wrapper, while start only resumes it.
      mRootView.onPause();
      mRootView.release();
    }
  }

  @Override
  public void setOnOutputListener(DataListener listener) {
    mFrameListener = listener;
  }

  public void setRotation(int rotation) {
    if (mRootView != null) {
      FrameLayout.LayoutParams pd = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.FILL_PARENT);
      pd.gravity = Gravity.CENTER;
      if (pd != null) {
        mRootView.setLayoutParams(pd);
      }
    }
  }

  @Override
  public void startRecordRender() {
    // Recording toggles only when GLES 3.0 is supported and a wrapper exists; otherwise mRecording
    // keeps its value.
    if (mSupportGLES30 && mRootView != null) {
      mRootView.setRecordEnabled(true);
      mRecording = true;
    }
  }

  @Override
  public void stopRecordRender() {
    if (mSupportGLES30 && mRootView != null) {
      mRootView.setRecordEnabled(false);
      mRecording = false;
    }
  }
}
