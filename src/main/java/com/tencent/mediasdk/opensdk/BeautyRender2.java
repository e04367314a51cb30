/*
 * Runs a singleton beauty and retouch stage driven by a GLThread. When the surface is created it
 * builds the filter processor and an off-screen renderer that shares the current context. On each
 * frame it retouches the input texture and hands the resulting texture id to the off-screen
 * thread, which gets YUV-type data through getProcessedFrame and passes it to the data listener on
 * a background task. When a capture is pending, data from the input texture and the retouched
 * frame are copied, written to external storage a second later and reported. Beauty and clear
 * levels are stored in MediaFoundation's static fields and pushed to the beauty engine and filter
 * processor.
 */
package com.tencent.mediasdk.opensdk;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Environment;

import com.tencent.av.sdk.AVBeautyEngine;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.interfaces.BeautyProcessor;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.mediasdk.nowsdk.video.GLThread;
import com.tencent.mediasdk.nowsdk.video.MyFilterProcessByte;
import com.tencent.ttpic.recorder.RetrieveDataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BeautyRender2
  implements GLThread.IGLRender, BeautyProcessor
{
  /**
   * Set by getInstance; the constructor is private, so this is the only way to obtain an instance.
   */
  private static BeautyRender2 instance = null;
  private AVBeautyEngine beautyEngine = new AVBeautyEngine();
  /**
   * False while destroy's reset is pending on the render thread; set true by onSurfaceCreated or,
   * when retouch is unavailable, directly by initRenderThread.
   */
  private boolean ready = false;
  /**
   * Created in onSurfaceCreated only on API 17 and above; it shares the GL thread's current EGL
   * context so the texture id produced by retouch is usable on its own thread.
   */
  OffScreenRenderer offScreenRenderer = null;
  private DataListener dataListener = null;
  /**
   * The same object is handed to the listener every frame; its data field is replaced on each
   * readback.
   */
  private VideoFrame2 frameParams = new VideoFrame2();
  private MyFilterProcessByte filterProcessor = null;
  /**
   * Paces the fps log in onDrawFrame: logging happens only on frames where tryAcquire grants.
   */
  private Logger2.TimedRateLimiter fpsCounter = new Logger2.TimedRateLimiter(4000);
  /**
   * Accumulates retouch timing across frames; reportRetouchProfile derives fps and average time
   * from it, and both report methods reset it.
   */
  private Logger2.TimeStats timeCounter = new Logger2.TimeStats();
  /**
   * Pending-capture flag, cleared on the off-screen thread once a retouched frame has been copied.
   */
  private boolean needCapture = false;
  private byte[] frameData = null;
  /**
   * Stays non-null between a capture and the cache write, which blocks a second input capture
   * until saveCacheFiles clears it.
   */
  private byte[] camFrameData = null;
  private String cacheFilePath;
  private String cameraCacheFilePath;
  private GLThread renderThread;
  /**
   * Saves before reporting because the report reads cacheFilePath, which saveCacheFiles sets.
   */
  Runnable cacheAndReportTask = new Runnable()
  {
    public void run()
    {
      BeautyRender2.this.saveCacheFiles();
      BeautyRender2.this.reportStartLiveRenderInfo();
    }
  };

  private BeautyRender2()
  {
  }

  public static BeautyRender2 getInstance()
  {
    // Created on the first call; later calls return the same object.
    if (instance == null)
      instance = new BeautyRender2();
    return instance;
  }

  private void initOffScreenRenderer()
  {
    // Skips creation below API 17, where EGL14 is unavailable, leaving offScreenRenderer null.
    if (Build.VERSION.SDK_INT >= 17)
    {
      Logger2.info("AVRoom.BeatyRender", "new OffScreenGLThread");
      // Must run on the GL thread: eglGetCurrentContext returns the context current on the calling
      // thread, which becomes the off-screen renderer's share context.
      this.offScreenRenderer = new OffScreenRenderer(EGL14.eglGetCurrentContext(), 640, 368);
    }
  }

  public boolean create()
  {
    Logger2.info("AVRoom.BeatyRender", "create");
    // Returns true in all cases; when retouch is unavailable no GL thread starts and ready is set
    // directly.
    initRenderThread();
    return true;
  }

  public void destroy()
  {
    // Does nothing unless retouch is enabled.
    if (VideoConfigLoader.isPtuRetouchEnabled())
    {
      Logger2.info("AVRoom.BeatyRender", "destroy");
      this.frameParams.identifier = "";
      // Stays false until the queued task has run, so isReady reports false while the reset is
      // pending.
      this.ready = false;
      // Queued so the surface texture reset runs on the thread that owns the GL context.
      this.renderThread.queueEvent(new Runnable()
      {
        public void run()
        {
          Logger2.info("AVRoom.BeatyRender", "resetInputSurfaceTexture");
          BeautyRender2.this.filterProcessor.resetInputSurfaceTexture();
          BeautyRender2.this.ready = true;
        }
      });
    }
  }

  @Override
  public boolean setBeautyFace(float faceLevle)
  {
    // The float level is truncated to an int and kept globally, so 3.7 becomes 3; reports send
    // this field as beautyValue.
    MediaFoundation.openSdkType = (int)faceLevle;
    this.beautyEngine.inputBeautyParam(MediaFoundation.openSdkType);
    return true;
  }

  @Override
  public boolean setClearFace(float clearLevle)
  {
    MediaFoundation.nowType = (int)clearLevle;
    // Before onSurfaceCreated there is no processor; onSurfaceCreated applies the stored nowType
    // when it creates one.
    if (this.filterProcessor != null)
      this.filterProcessor.setupSmoothLevel((int)clearLevle);
    this.beautyEngine.inputWhiteningParam(MediaFoundation.nowType);
    // Each clear-level change sends a usage report, which also resets timeCounter.
    reportIsUseRetouch();
    return true;
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
    synchronized (this.filterProcessor)
    {
      if (this.frameParams != null)
      {
        // A true result means this frame's stats are logged at the end.
        boolean debug = this.fpsCounter.tryAcquire();
        this.timeCounter.start();
        byte[] camData;
        // Capture the unprocessed camera frame once when a snapshot is requested
        if ((this.needCapture) && (this.camFrameData == null))
        {
          camData = com.tencent.ttpic.util.i.a(RetrieveDataListener.DATA_TYPE.YUV.value, this.filterProcessor.getSurfaceTextureId(), this.frameParams.width, this.frameParams.height);
          // A null read leaves camFrameData null, so the next frame tries again while needCapture
          // holds.
          if ((this.needCapture) && (camData != null))
          {
            this.camFrameData = new byte[camData.length];
            System.arraycopy(camData, 0, this.camFrameData, 0, camData.length);
          }
        }
        // retouch returns the id of the output texture; only this id, not pixel data, crosses to
        // the off-screen thread.
        final int textureId = this.filterProcessor.retouch();
        // The runnable keeps this reference, which is the same frameParams object on every frame.
        final VideoFrame2 frame = this.frameParams;
        // Read back the retouched texture on the off-screen GL thread
        this.offScreenRenderer.post(new Runnable()
        {
          public void run()
          {
            // Width and height are read from frame when the runnable runs; getProcessedFrame
            // returns null unless both exceed 1, which skips both capture and delivery.
            byte[] pixels = BeautyRender2.this.offScreenRenderer.getProcessedFrame(RetrieveDataListener.DATA_TYPE.YUV.value, textureId, frame.width, frame.height);
            if ((BeautyRender2.this.needCapture) && (pixels != null))
            {
              BeautyRender2.this.frameData = new byte[pixels.length];
              System.arraycopy(pixels, 0, BeautyRender2.this.frameData, 0, pixels.length);
              // Cleared here so only one retouched frame is saved per request.
              BeautyRender2.this.needCapture = false;
              // Runs 1000 ms later on a background task, where saveCacheFiles writes both buffers.
              BackgroundTaskRunner.postDelayed(BeautyRender2.this.cacheAndReportTask, 1000);
            }
            // Delivery needs both a listener and data; nothing is sent for a null readback.
            if ((BeautyRender2.this.dataListener != null) && (pixels != null))
            {
              frame.data = pixels;
              frame.format = 0;
              BackgroundTaskRunner.post(new Runnable()
              {
                public void run()
                {
                  // Rechecked because the listener may be cleared between posting and running.
                  if (BeautyRender2.this.dataListener != null)
                    BeautyRender2.this.dataListener.onDataArrived(frame);
                }
              });
            }
          }
        });
        // Timing stops after the readback is only posted, so the asynchronous readback time is not
        // counted.
        this.fpsCounter.recordEnd();
        this.timeCounter.stop();
        if (debug)
        {
          int averageTime = this.fpsCounter.averageTime();
          Logger2.verbose("AVRoom.BeatyRender", "Ptu retouch fps=%d, averageTime=%d", new Object[] { Integer.valueOf(this.fpsCounter.fpsAndReset()), Integer.valueOf(averageTime) });
        }
      }
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    Logger2.info("AVRoom.BeatyRender", "onSurfaceCreated");
    // The off-screen renderer is made first, while this thread's context is current, so it can
    // share that context.
    initOffScreenRenderer();
    this.filterProcessor = new MyFilterProcessByte();
    Logger2.info("AVRoom.BeatyRender", "after new MyFilterProcessByte");
    // If initial fails, the smoothing level is not applied and retouch is not marked initialized,
    // but ready is still set true below.
    if (this.filterProcessor.initial())
    {
      this.filterProcessor.setupSmoothLevel(MediaFoundation.nowType);
      Logger2.info("AVRoom.BeatyRender", "before markPtuInitialed true");
      VideoConfigLoader.setPtuInitialized(true);
    }
    this.ready = true;
    // Flags the next delivered frame as a key frame after the surface is created.
    this.frameParams.keyFrame = true;
  }

  public void reportRetouchProfile()
  {
    Logger2.info("AVRoom.BeatyRender", "reportRetouchProfile:");
    if (ReportAgent.isInitialized())
    {
      try
      {
        // A firstMs of zero means nothing was timed since the last reset, so no report is sent.
        if (this.timeCounter.firstMs != 0L)
        {
          // fps is count times 1000 over elapsed ms, so 300 frames over 10000 ms gives 30;
          // averageExeTime is totalMs over count, so 4500 ms over 300 frames gives 15.
          int fps = (int)(1000 * this.timeCounter.count / (System.currentTimeMillis() - this.timeCounter.firstMs));
          int averageExeTime = (int)(this.timeCounter.totalMs / this.timeCounter.count);
          ReportAgent.newReport(3).putString("recordDataName", "PtuRetouchProfile").putLong("RTRExcepModule", 2231218).putLong("RTRExcepCMD", 32767).putLong("RTRExcepSubCMD", 258).putString("desc", "PtuRetouchProfile").putLong("fps", fps).putLong("averageExeTime", averageExeTime).putLong("totalTime", this.timeCounter.totalMs).putLong("beautyValue", MediaFoundation.openSdkType).putLong("clearValue", MediaFoundation.nowType).submit();
          this.timeCounter.reset();
          Logger2.info("AVRoom.BeatyRender", "report Ptu retouch fps=%d, averageTime=%d", new Object[] { Integer.valueOf(fps), Integer.valueOf(averageExeTime) });
        }
        return;
      }
      catch (AVReporterException e)
      {
        Logger2.error("AVRoom.BeatyRender", e.getMessage());
        return;
      }
      catch (ArithmeticException e)
      {
        Logger2.error("AVRoom.BeatyRender", e.getMessage());
        return;
      }
      finally
      {
        // Runs on every exit from the try, so stats restart after each report attempt.
        this.timeCounter.reset();
      }
    }
  }

  public void reportIsUseRetouch()
  {
    Logger2.info("AVRoom.BeatyRender", "reportIsUseRetouch:");
    // Nothing is sent or reset when the report agent is not initialized.
    if (ReportAgent.isInitialized())
    {
      try
      {
        ReportAgent.newReport(3).putString("recordDataName", "reportIsUseRetouch").putLong("RTRExcepModule", 2231218).putLong("RTRExcepCMD", 32767).putLong("RTRExcepSubCMD", 258).putString("desc", "reportIsUseRetouch").putBoolean("isUseRetouch", VideoConfigLoader.isPtuRetouchEnabled()).putLong("beautyValue", MediaFoundation.openSdkType).putLong("clearValue", MediaFoundation.nowType).submit();
        this.timeCounter.reset();
        return;
      }
      catch (AVReporterException e)
      {
        Logger2.error("AVRoom.BeatyRender", e.getMessage());
      }
    }
  }

  // Writes the captured retouched frame and camera frame to the cache directory
  public void saveCacheFiles()
  {
    FileOutputStream fout = null;
    // One timestamp names both files, so the camera file has the same name plus a cam suffix.
    Long timestamp = Long.valueOf(System.currentTimeMillis());
    this.cacheFilePath = (Environment.getExternalStorageDirectory().getPath() + "/Examplesoft/now/cache/liveOpRte/" + timestamp);
    this.cameraCacheFilePath = (Environment.getExternalStorageDirectory().getPath() + "/Examplesoft/now/cache/liveOpRte/" + timestamp + "cam");
    File file = new File(this.cacheFilePath);
    // If a file with this name already exists, nothing is written.
    if (!file.exists())
      try
      {
        file.getParentFile().mkdirs();
        file.createNewFile();
        fout = new FileOutputStream(file);
        fout.write(this.frameData);
        // Buffers are dropped after writing; clearing camFrameData also lets onDrawFrame capture
        // input data again.
        this.frameData = null;
        fout.flush();
        // Closed here because fout may be reassigned; finally closes only the last stream
        // opened.
        fout.close();
        // The camera file is written only if input data was captured.
        if (this.camFrameData != null)
        {
          file = new File(this.cameraCacheFilePath);
          file.createNewFile();
          fout = new FileOutputStream(file);
          fout.write(this.camFrameData);
          this.camFrameData = null;
          fout.flush();
        }
      }
      catch (IOException e)
      {
        // Write errors are printed and swallowed, so the report that follows still runs with
        // cacheFilePath set.
        e.printStackTrace();
      }
      finally
      {
        if (fout != null)
          try
          {
            fout.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
      }
  }

  private void reportStartLiveRenderInfo()
  {
    Logger2.info("AVRoom.BeatyRender", "reportCutPictureInfo:");
    if (ReportAgent.isInitialized())
    {
      try
      {
        // url is the path set by saveCacheFiles; isBackground is 1 when foundationConfig.enabled
        // is true, otherwise 0.
        ReportAgent.newReport(3).putString("recordDataName", "StartLiveRenderInfo").putLong("RTRExcepModule", 2231218).putLong("RTRExcepCMD", 32767).putLong("RTRExcepSubCMD", 256).putString("desc", "StartLiveRenderInfo").putLong("isBackground", MediaFoundation.foundationConfig.enabled ? 1 : 0).putBoolean("isUseRetouch", VideoConfigLoader.isPtuRetouchEnabled()).putString("url", this.cacheFilePath).submit();
        return;
      }
      catch (AVReporterException e)
      {
        Logger2.error("AVRoom.BeatyRender", e.getMessage());
      }
    }
  }

  public boolean isReady()
  {
    return this.ready;
  }

  public void initRenderThread()
  {
    // Without retouch there is no GL thread, so the stage is marked ready at once.
    if (VideoConfigLoader.isPtuRetouchAvailable())
    {
      // A second call keeps the existing thread.
      if (this.renderThread == null)
      {
        Logger2.info("AVRoom.BeatyRender", "new GLThread");
        this.renderThread = new GLThread();
        this.renderThread.start();
        this.renderThread.setRenderer(this);
      }
    }
    else
      this.ready = true;
  }

  public SurfaceTexture getSurfaceTexture()
  {
    // Usable only after onSurfaceCreated has built filterProcessor.
    return this.filterProcessor.getSurfaceTexture();
  }
}
