/*
 * Stacks a Lottie overlay and an H.264 video player in one frame, both filling it, and keeps them
 * in step during a gift playback. The player's callbacks drive everything: each one is forwarded
 * to the optional IH264PlayListener, progress ticks tell the overlay when to load and start its
 * animation, and an end or error clears the overlay's loaded flag and notifies the IGiftAnimation
 * listener. setLottieGiftInfo has to be called before the first progress tick, because that tick
 * makes the overlay read the animation file named in the gift info.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.nowsdk.common.DeviceManager;
import com.tencent.mediasdk.nowsdk.video.AVCDecoderHelper;
import com.tencent.mediasdk.videoplayer.interfaces.IVideoPLayListener;
import com.tencent.mediasdk.videoplayer.view.VideoPlayerView;

public class CarH264PlayView extends FrameLayout {

  private VideoPlayerView videoView;
  private CarLottieView lottieView;

  private IH264PlayListener playListener = null;

  private IGiftAnimation animationListener;
  /**
   * True from the player's start callback until its end or error callback.
   */
  private boolean playing = false;

  private H264GiftShowView.LottieGiftInfo giftInfo = new H264GiftShowView.LottieGiftInfo();


  public CarH264PlayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  public CarH264PlayView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    init(context);
  }

  private ImageView coverView = new ImageView(getContext());
  /**
   * Passed to the overlay and applied to the video view on each progress tick, so both layers show
   * or hide together.
   */
  private boolean visible = true;
  private boolean videoEnabled = true;

  private void init(Context context) {
    videoView = new VideoPlayerView(context);

    // The hardware decoder is switched on only where the device reports AVC codec support.
    videoView.setHardwareDecode(AVCDecoderHelper.isSupportAVCCodec());

    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    lottieView = new CarLottieView(context);
    // Add order sets drawing order: the overlay goes in first, so the video view added after it is
    // drawn on top of it.
    addView(lottieView, layoutParams);

    addView(videoView, layoutParams);


    videoView.setPlayListener(new IVideoPLayListener() {
      @Override
      public void onVideoSize(int _width, int _height) {
        if (playListener != null) {
          playListener.onVideoSize(_width, _height);
        }
      }

      @Override
      public void onPlayStart() {
        Logger2.error("GiftAnimation", "PlayView onStart  t=" + System.currentTimeMillis());
        playing = true;
        if (playListener != null) {
          playListener.onStart();
        }
        Logger2.error("GiftAnimation", "before change visible = " + lottieView.getVisibility());
      }

      @Override
      public void onPlayEnd() {
        Logger2.error("GiftAnimation", "PlayView    end mAnimationListener is null? " + (animationListener == null));

        // Clearing the loaded flag before cancelling lets the next playback's first progress tick
        // above the threshold load the composition again.
        lottieView.setAnimState(false);
        playing = false;
        lottieView.cancelAnimation();

        if (playListener != null) {
          playListener.onEnd();
        }
        if (animationListener != null) {
          animationListener.onAnimationEnd();
        }
      }

      @Override
      public void onPlayProgress(long progress) {
        if (playListener != null) {
          playListener.onProgress(progress);
        }

        // Forwards every tick; the overlay loads its composition only on the first tick above its
        // threshold since the last reset.
        lottieView.updateProgress(progress, visible);

        if (videoView != null) {
          videoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

      }

      @Override
      public void onPlayError(int code) {
        // The error path also reports an animation end, so a caller waiting for the end is
        // released. It clears the Lottie state so the next playback loads the composition again.
        Logger2.error("GiftAnimation", "PlayView error code=" + code);
        // Unlike the end path, the running Lottie animation is not cancelled here.
        lottieView.setAnimState(false);
        playing = false;
        if (playListener != null) {
          playListener.onError(code);
        }
        if (animationListener != null) {
          animationListener.onAnimationEnd();
        }
      }
    });

    Logger2.error("GiftAnimation", " h264 init");
  }


  /****************************** PUBLIC METHOD ***************************************/


  public void setLottieGiftInfo(H264GiftShowView.LottieGiftInfo giftInfo) {
    // Fields are copied into the view's own instance instead of keeping the caller's object, and
    // handed to the Lottie layer. A null argument keeps the earlier values.
    if (giftInfo != null) {
      this.giftInfo.dirPath = giftInfo.dirPath;
      this.giftInfo.configPath = giftInfo.configPath;
      this.giftInfo.imagePath = giftInfo.imagePath;
      this.giftInfo.audioPath = giftInfo.audioPath;
      this.giftInfo.textPath = giftInfo.textPath;
      this.giftInfo.version = giftInfo.version;
      lottieView.setLottieGiftInfo(this.giftInfo);
    }
  }

  public void setPlayListener(IH264PlayListener l) {
    playListener = l;
  }

  public void setAnimationListener(IGiftAnimation l) {
    animationListener = l;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the size the parent offers and reports the full display width and the content view
    // height, so the view covers that area whatever layout params it gets.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int DEFAULT_WIDTH = getContext().getResources().getDisplayMetrics().widthPixels;
    int DEFAULT_HEIGHT = DeviceManager.getContentViewHeight(getContext());

    int measuredWidth = DEFAULT_WIDTH;
    int measuredHeight = DEFAULT_HEIGHT;

    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  /**
   * ------------------内部类定义----------------------------
   */
  public interface IH264PlayListener {

    public void onStart();

    /**
     * Called in place of onEnd when the player fails, with the player's error code.
     */
    public void onError(int code);

    public void onVideoSize(int width, int height);

    public void onProgress(long progress);

    public void onEnd();
  }
}
