/*
 * Drives screen-capture encoding. A MediaProjection's VirtualDisplay renders into an EglRender
 * input surface, the EglRender draws into the VideoHWEncoder's encode surface, and the encoder
 * sends output to the listener from RtmpTools. setup() builds the chain in order: encoder, render,
 * start, display. pause() tears down the encoder half but keeps the render and display, so
 * reinit() is pause() followed by setup(). A ChangeableListener, set in startEncoding and cleared
 * in stopEncoding, triggers reinit on settings changes. Sizes and rates are read from
 * RtmpHolder.getVideoConfig() every time.
 */
package com.tencent.gamelivemedia.rtmpsdk.encoder;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.tencent.gamelivemedia.common.Constants;
import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamelivemedia.rtmpsdk.RtmpTools;
import com.tencent.gamelivemedia.rtmpsdk.overlay.OverlayBitmapHolder;
import com.tencent.gamelivemedia.rtmpsdk.egl.EglRender;
import com.tencent.gamelivemedia.rtmpsdk.egl.ShaderLoader;
import com.tencent.gamelivemedia.rtmpsdk.settings.SettingsNotifier;

import java.lang.ref.WeakReference;

class RealEncoderManager
{

    private final String tag = "RealEncoderManger";

    private VirtualDisplay virtualDisplay;
    
    /**
     * Held weakly, so get() returns null once the projection is collected; resizeVirtualDisplay
     * and release both check for that.
     */
    private WeakReference<MediaProjection> projectionRef;
    
    private EncoderManager.ActionListener setupListener;
    
    /**
     * Created lazily by getEncoder and set to null by stopEncoding, so each setup after a pause
     * builds a new encoder with the current config.
     */
    private VideoHWEncoder videoEncoder = null;
    private EglRender eglRender = null;

    /**
     * Cleared on the first onCutScreen callback.
     */
    private boolean firstRun = true;
    
    private EncoderManager.FrameListener cutScreenListener;
    /**
     * Registered only between startEncoding and stopEncoding. Any settings change rebuilds the
     * pipeline through reinit and then logs the config that was used.
     */
    class ChangeableListener implements SettingsNotifier.ChangeListener
    {
        private final String TAG = "ChangeableListener|RealEncoderManger";

        @Override
        public void onSettingsChanged()
        {
            reinit();

            RtmpHolder.VideoConfig config = RtmpHolder.getVideoConfig();
            Logger2.info(TAG, "reInit completed:br=" + config .bitrate
                    + ",resolution=("+config .width + ","+config .height + ")" + ",fps="
                    +config .fps);

        }

    }

    RealEncoderManager() {
    }
    /**
     * Returns the existing encoder or builds one from the current VideoConfig. A later config
     * change has no effect on an existing encoder until stopEncoding sets it to null.
     */
    VideoHWEncoder getEncoder() {
        if (this.videoEncoder == null) {
            RtmpHolder.VideoConfig config = RtmpHolder.getVideoConfig();
            this.videoEncoder = new VideoHWEncoder();
            this.videoEncoder.initEncoder(config.width, config.height, config.bitrate, 0,
                    config.fps, config.keyFrameInterval, true);
            this.videoEncoder.setEncodedDataListener(RtmpTools.getInstance().getAudioCallback());

        }

        return this.videoEncoder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void stopEncoding(boolean resetRender)
    {
        // Clears the settings listener before teardown; startEncoding sets a new one on the next
        // start.
        SettingsNotifier.getInstance().setListener((SettingsNotifier.ChangeListener) null);

        if (this.eglRender != null) {
            this.eglRender.stop();
            Logger2.info(this.tag,
                    "stopVideoHWEncoderReal set eglRender stop.");
            // pause() passes false, keeping the stopped render so createInputSurface can hand it
            // to reuseFrom on the new render.
            if (resetRender) {
                this.eglRender = null;
            }

        }
        Log.d("TestThread", "Stop EGL");
        if (this.videoEncoder != null) {
            this.videoEncoder.stop();
            this.videoEncoder = null;
        }
        Log.d("TestThread", "Stop mVideoHWEncoder");
    }

    /**
     * Starts nothing if no encoder exists, but still installs the settings listener.
     */
    void startEncoding() {
        if (this.videoEncoder != null) {
            Logger2
                    .info(this.tag, "startVideoHWEncodeReal");
            this.videoEncoder.start();
        }
        SettingsNotifier.getInstance().setListener(new ChangeableListener());
    }

    void setRtmpConnected( boolean isConnect) {
        try
        {
            if (this.eglRender != null)
            {
                this.eglRender.setRtmpConnected(isConnect);
                Logger2
                        .info(this.tag, "setEGLRTMPConnected:" + isConnect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setDropFrame(boolean isDrop) {
        try {
            if (this.eglRender != null) {
                Logger2
                        .info(this.tag, "setEGLDropFrame:" + isDrop);
                this.eglRender.setDropFrame(isDrop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new EglRender that draws into the encoder's surface at the configured size and fps,
     * and returns its input surface. If no encoder exists, it returns null and changes nothing.
     * Any previous render is stopped and passed to reuseFrom after the new one starts.
     */
    Surface createInputSurface() {
        Logger2.info(this.tag, "RealEncoderManger init begin.");
        Surface surface = null;
        if (this.videoEncoder == null) {
            Logger2.error(
                    this.tag, "mVideoHWEncoder is error!");
        } else {
            EglRender eglR = null;
            if (this.eglRender != null) {
                this.eglRender.stop();
                eglR = this.eglRender;
                Logger2
                        .info(this.tag,
                                "initEGL set eglRender=null.");
            }
            RtmpHolder.VideoConfig config = RtmpHolder.getVideoConfig();
            Logger2.info(this.tag,
                    "init eglRender.");
            this.eglRender = new EglRender(this.videoEncoder.getEncodeSurface(),
                    config.width, config.height, config.fps);
            this.eglRender.setCallback(new EglRender.Callback() {

                @Override
                public void onCutScreen() {
                    // Each callback forwards a null frame to cutScreenListener instead of image
                    // data.
                    if (RealEncoderManager.this.firstRun) {
                        RealEncoderManager.this.firstRun = false;
                    }
                    if (RealEncoderManager.this.cutScreenListener != null) {
                        RealEncoderManager.this.cutScreenListener.onFrame(null);
                    }
                }

                @Override
                public void cutScreen(Bitmap bitmap) {
                    Logger2.info(
                                RealEncoderManager.this.tag, "onCutScreen");
                    
                }
            });
            this.eglRender.start();
            this.eglRender.reuseFrom(eglR);
            this.eglRender.setRenderConfig(OverlayBitmapHolder.getOverlayBitmap());
            Logger2
                    .info(this.tag,
                            "RealEncoderManger init end.");
            surface = this.eglRender.getInputSurface();
        }
        return surface;
    }

    Surface getInputSurface() {
        return this.eglRender != null ? this.eglRender.getInputSurface() : null;
    }

    void setCutScreenListener(EncoderManager.FrameListener cutScreenListener) {
        this.cutScreenListener = cutScreenListener;
    }

    /**
     * Detaches the display first, so it stops drawing into the render's surface while the encoder
     * is stopped; the render object is kept.
     */
    void pause() {
        detachSurface();
        stopEncoding(false);
    }

    /**
     * Detaches the display, disables rendering and picks the default or alternate shader from the
     * config; resume() reattaches the display and restores the default shader.
     */
    void updateSource()
    {
        try {
            detachSurface();
            if (this.eglRender != null)
            {
                String src = RtmpHolder.getVideoConfig().useDefaultShader() ? Constants.SHADER_FILE_DEFAULT : Constants.SHADER_FILE_ALT;
                this.eglRender.setFragmentShader(ShaderLoader.loadShader(src) );
                this.eglRender.setRenderEnabled(Boolean.valueOf( false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setPaused( boolean isPause) {
        try {
            if (this.eglRender != null)
            {
                this.eglRender.setPaused(isPause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when a render exists. resizeVirtualDisplay reattaches the input surface, or
     * creates the display, before rendering is re-enabled.
     */
    void resume() {
        try {
            if (this.eglRender != null)
            {
                resizeVirtualDisplay();
                this.eglRender.setFragmentShader(ShaderLoader.loadShader(Constants.SHADER_FILE_DEFAULT));
                this.eglRender.setRenderEnabled(Boolean.valueOf( true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the render needs the encoder's surface, and the display needs the
     * render's input surface.
     */
    void setup() {
        getEncoder();
        createInputSurface();

        if (this.setupListener != null)
        {
            this.setupListener.onAction();
        }
        Logger2.info(this.tag, "initEGL");

        startEncoding();
        resizeVirtualDisplay();
        Logger2.info(this.tag, "resizeVirtualDisplay");
    }

    void reinit() {
        Logger2.info(this.tag, "reInit.");
        pause();
        setup();
    }

    /**
     * Requires eglRender to be non-null. If there is no display yet, it creates one from the
     * projection at the configured size and density 1, targeting the render's input surface. If
     * the projection reference is missing or collected, it only logs and no display is made. An
     * existing display gets the current surface and is resized, for example to 1280x720 after a
     * config change.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            void resizeVirtualDisplay()
    {
        RtmpHolder.VideoConfig config = RtmpHolder.getVideoConfig();
        if (this.virtualDisplay == null)
        {
            Logger2.info(this.tag, "重启设置display");
            if (this.projectionRef == null)
            {
                Logger2.error(
                        this.tag, "mMediaProjectionWeakR is null");
            }
            else
            {
                MediaProjection proj = this.projectionRef.get();
                if (proj == null)
                {
                    Logger2.error(
                            this.tag, "MediaProjection is null");
                }
                else
                {
                    this.virtualDisplay = proj.createVirtualDisplay("RealEncoderManger-display",
                            config.width,
                            config.height, 1, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                            this.eglRender.getInputSurface(),
                            null, null);
                }
            }
        }
        else
        {
            Logger2.info(this.tag, "直接重新设置display");
            this.virtualDisplay.setSurface(this.eglRender.getInputSurface());
            this.virtualDisplay
                    .resize(config.width, config.height, 1);
        }

    }

    /**
     * Keeps an already-created display, so resizeVirtualDisplay resizes it instead of making a new
     * one.
     */
    void setProjection(MediaProjection projection, VirtualDisplay vd) {
        this.projectionRef = new WeakReference<>(projection);
        this.virtualDisplay = vd;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void detachSurface() {
        if (this.virtualDisplay != null) {
            this.virtualDisplay.setSurface(null);
        }
    }

    /**
     * Releases the display and stops the projection if it is still referenced; the encoder and
     * render are left to stopEncoding.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void release()
    {
        if (virtualDisplay != null)
        {
            virtualDisplay.setSurface(null);
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }
        if (this.projectionRef != null
                && this.projectionRef.get() != null)
        {
            this.projectionRef.get().stop();
            this.projectionRef = null;
        }

        Logger2.info(this.tag, "rreleaseVirtualDis.");
    }

}
