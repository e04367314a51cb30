/*
 * Plays a gift video in a full-screen VideoPlayerView while a CarLottieView animation runs in a
 * non-touchable PopupWindow centred over this view. The player's callbacks drive everything. Start
 * sets playing and schedules the popup, and each progress tick advances the Lottie view and sets
 * the video's visibility. End or error reset the Lottie state, cancel any pending popup, dismiss
 * it and notify both the IH264PlayListener and the IGiftAnimation listener. setLottieGiftInfo
 * copies asset paths into this view's own LottieGiftInfo before handing it to the Lottie view.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.nowsdk.common.DeviceManager;
import com.tencent.mediasdk.nowsdk.video.AVCDecoderHelper;
import com.tencent.mediasdk.videoplayer.interfaces.IVideoPLayListener;
import com.tencent.mediasdk.videoplayer.view.VideoPlayerView;

public class H264GiftShowView extends FrameLayout {
  private VideoPlayerView videoPlayer;
  private IH264PlayListener playListener = null;
  private IGiftAnimation animationListener;
  /**
   * True from onPlayStart until onPlayEnd or onPlayError.
   */
  private boolean playing = false;
  private LottieGiftInfo giftInfo = new LottieGiftInfo();
  /**
   * Applied to the player on every progress tick: true shows the video, and false makes it
   * INVISIBLE while keeping its space.
   */
  private boolean videoVisible = true;
  private boolean pendingShow = true;
  private ImageView placeholderView;
  private CarLottieView lottieView;
  private PopupWindow popupWindow;



  public H264GiftShowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    placeholderView = new ImageView(getContext());
    initPlayer(context);
  }

  public H264GiftShowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    placeholderView = new ImageView(getContext());
    initPlayer(context);
  }

  private void initPlayer(Context ctx) {
    videoPlayer = new VideoPlayerView(ctx);
    // Hardware decoding is requested only when the device reports AVC codec support.
    videoPlayer.setHardwareDecode(AVCDecoderHelper.isSupportAVCCodec());
    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    addView(videoPlayer, param);
    videoPlayer.setPlayListener(new IVideoPLayListener() {
      @Override public void onVideoSize(int width, int height) {
        if (playListener != null) {
          playListener.onVideoSize(width, height);
        }
      }

      @Override public void onPlayStart() {
        Logger2.error("GiftAnimation", "PlayView onStart  t=" + System.currentTimeMillis());
        playing = true;
        if (playListener != null) {
          playListener.onStart();
        }
        Logger2.error("GiftAnimation","before change visible = " + lottieView.getVisibility());
        // The popup appears 100ms after playback starts rather than inside this callback.
        postDelayed(showPopupTask, 100);
      }


      @Override public void onPlayEnd() {
        Logger2.error("GiftAnimation", "PlayView    end");
        // The Lottie animation state is reset and the popup dismissed (or its pending show
        // dropped) before the listeners hear of the end.
        lottieView.setAnimState(false);
        playing = false;
        // Removing the task stops a popup that has not been shown yet from appearing after
        // playback ended.
        removeCallbacks(showPopupTask);
        popupWindow.dismiss();
        if (playListener != null) {
          playListener.onEnd();
        }
        if (animationListener != null) {
          animationListener.onAnimationEnd();
        }
      }

      @Override public void onPlayProgress(long time) {
        if (playListener != null) {
          playListener.onProgress(time);
        }
        lottieView.updateProgress(time, videoVisible);
        if (videoPlayer != null) {
          videoPlayer.setVisibility(videoVisible ? VISIBLE : INVISIBLE);
        }
      }

      // An error closes the popup and reports end to animationListener the same way onEnd does.
      @Override public void onPlayError(int code) {
        Logger2.error("GiftAnimation", "PlayView error code=" + code);
        lottieView.setAnimState(false);
        playing = false;
        removeCallbacks(showPopupTask);
        popupWindow.dismiss();
        if (playListener != null) {
          playListener.onError(code);
        }
        if (animationListener != null) {
          animationListener.onAnimationEnd();
        }
      }
    });

    Logger2.error("GiftAnimation"," h264 init");
    lottieView = new CarLottieView(ctx);
    // The popup wraps the Lottie view's size, and setTouchable(false) lets touches pass through to
    // the windows below.
    popupWindow = new PopupWindow(lottieView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    popupWindow.setTouchable(false);
    // A BitmapDrawable with no bitmap gives the popup a background that draws nothing.
    popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));

  }

  public void setLottieGiftInfo(LottieGiftInfo info) {
    // A null info is ignored. Otherwise the fields are copied, so later edits to the caller's
    // object do not reach the Lottie view until this is called again.
    if (info != null) {
      giftInfo.dirPath = info.dirPath;
      giftInfo.configPath = info.configPath;
      giftInfo.imagePath = info.imagePath;
      giftInfo.audioPath = info.audioPath;
      giftInfo.textPath = info.textPath;
      giftInfo.version = info.version;
      lottieView.setLottieGiftInfo(giftInfo);
    }
  }

  public void setPlayListener(IH264PlayListener listener) {
    playListener = listener;
  }

  public void setAnimationListener(IGiftAnimation listener) {
    animationListener = listener;

  }


  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Context context = getContext();
    // super.onMeasure measures the children from the incoming specs. The view's own size is then
    // forced to the screen width and the content-view height, whatever the specs were.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(context.getResources().getDisplayMetrics().widthPixels,
        DeviceManager.getContentViewHeight(context));
  }

  // Shows the popup once the view is attached to a window, retrying every 100ms
  Runnable showPopupTask = new Runnable() {
    @Override
    public void run() {
      // PopupWindow.showAtLocation needs the anchor's window token, which is null until the view
      // is attached.
      if (getWindowToken() != null) {
        Logger2.error("GiftAnimation","showAtLocation ");
        popupWindow.showAtLocation(H264GiftShowView.this, Gravity.CENTER,0,0);
        Logger2.error("GiftAnimation"," after change visile=" + lottieView.getVisibility());
      } else {
        postDelayed(this, 100);
      }
    }
  };

  /**
   * Paths and version describing a Lottie gift's assets; the fields are public and start as null.
   */
  public static class LottieGiftInfo {
    public String dirPath;
    public String configPath;
    public String imagePath;
    public String audioPath;
    public String textPath;
    public String version;
  }

  public interface IH264PlayListener {
    void onVideoSize(int w, int h);

    void onProgress(long progress);

    void onStart();

    void onEnd();

    void onError(int code);
  }
}
