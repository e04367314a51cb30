/*
 * Wraps a TextureVideoView with a cover image, a play button and a loading text, and adds
 * auto-start, mute, repeat and cover handling. Internal prepared and completion listeners are
 * wired at inflation; they do this work and then forward to any listener the caller set. A state
 * listener shows the cover and play button for some player states and hides them 600 ms after
 * another. That delayed task is posted with this view as owner and cancelled on detach.
 */
package com.tencent.now.app.common.widget.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.afwrapper.R;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.misc.widget.OnStateChangeListener;
import com.tencent.misc.widget.TextureVideoView;

public class CommonVideoView extends RelativeLayout implements BackgroundTaskRunner.TaskOwner {

  public TextureVideoView videoView;
  public ImageView playImage;
  public ImageView faceImage;
  public TextView loadingText;

  private boolean showPlayImageOnComplete;

  private boolean repeat;
  private boolean mute;

  private MediaPlayer.OnPreparedListener onPreparedListener;
  private MediaPlayer.OnCompletionListener onCompletionListener;

  private String videoPath;

  /**
   * Playback starts as soon as preparation finishes. The mute flag is read only at that point, so
   * setMute must come before preparation to affect that playback. The caller's listener runs after
   * start and volume are applied.
   */
  private MediaPlayer.OnPreparedListener internalPreparedListener =
      new MediaPlayer.OnPreparedListener() {
    @Override
    public void onPrepared(MediaPlayer mp) {
      videoView.start();

      if (mute) {
        mp.setVolume(0, 0);
      }

      if (onPreparedListener != null) {
        onPreparedListener.onPrepared(mp);
      }
    }
  };

  /**
   * With repeat on, playback restarts. Otherwise the play image is shown only when
   * showPlayImageOnComplete is set. The caller's listener is notified in both cases.
   */
  private MediaPlayer.OnCompletionListener internalCompletionListener =
      new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      if (!repeat) {
        if (showPlayImageOnComplete) {
          playImage.setVisibility(View.VISIBLE);
        }
      } else {
        videoView.start();
      }

      if (onCompletionListener != null) {
        onCompletionListener.onCompletion(mp);
      }
    }
  };

  public CommonVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  /**
   * The internal listeners are installed here. This is why setOnPreparedListener and
   * setOnCompletionListener only store the caller's listener, while the error and info setters
   * pass straight to the video view.
   */
  protected void initViews(Context ctx) {
    LayoutInflater.from(ctx).inflate(R.layout.layout_common_video_view, this, true);
    videoView = (TextureVideoView) findViewById(R.id.texture_view);
    faceImage = (ImageView) findViewById(R.id.face_image);
    playImage = (ImageView) findViewById(R.id.play_image);
    loadingText = (TextView) findViewById(R.id.local_loading);
    videoView.setOnPreparedListener(internalPreparedListener);
    videoView.setOnCompletionListener(internalCompletionListener);
    videoView.setOnStateChangeListener(stateChangeListener);
  }

  public void setDisallowRequestAudioFocus(boolean disallow) {
    if (videoView != null) {
      videoView.setDisallowRequestAudioFocus(disallow);
    }
  }

  public void setPlayImage(int drawable) {
    playImage.setImageResource(drawable);
  }

  public void setPlayImage(Bitmap bitmap) {
    playImage.setImageBitmap(bitmap);
  }

  /**
   * A null bitmap swaps in the default cover but leaves the face image's current visibility
   * unchanged.
   */
  public void setFaceView(Bitmap bitmap) {
    if (bitmap != null) {
      faceImage.setVisibility(View.VISIBLE);
      faceImage.setImageBitmap(bitmap);
    } else {
      faceImage.setImageResource(R.drawable.default_cover);
    }
  }

  public void setFaceView(int color) {
    faceImage.setVisibility(View.VISIBLE);
    faceImage.setImageDrawable(new ColorDrawable(color));
  }

  public void setMute(boolean mute) {
    this.mute = mute;
  }

  public void setVideoPath(String videoPath) {
    this.videoPath = videoPath;
    videoView.setVideoPath(videoPath);
  }

  public void setRepeat(boolean repeat) {
    this.repeat = repeat;
  }

  public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
    this.onPreparedListener = listener;
  }

  public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    this.onCompletionListener = listener;
  }

  public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
    videoView.setOnErrorListener(listener);
  }

  public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
    videoView.setOnInfoListener(listener);
  }

  /**
   * Cancels tasks owned by this view, the same owner given to postDelayed below, so a pending hide
   * does not run after detach.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    BackgroundTaskRunner.cancelAll(this);
  }

  private int state = 0;

  /**
   * State types 0 and 4 show the cover and play button at once. Type 3 hides both after 600 ms.
   * All other types change nothing.
   */
  private OnStateChangeListener stateChangeListener = new OnStateChangeListener() {
    @Override
    public void onStateChanged(int stateType, int extra) {
      if (stateType == 0 || stateType == 4) {
        faceImage.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);
      }

      if (stateType == 3) {
        BackgroundTaskRunner.postDelayed(CommonVideoView.this, new Runnable() {
          @Override
          public void run() {
            // The runnable may run after the delay, so the views are checked before being hidden.
            if (faceImage != null && videoView != null) {
              faceImage.setVisibility(View.GONE);
              playImage.setVisibility(GONE);
            }
          }
        }, 600L);
      }
    }
  };
}
