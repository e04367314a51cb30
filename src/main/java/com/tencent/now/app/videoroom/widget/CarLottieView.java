/*
 * Plays a gift's Lottie animation over a video, starting only once the video reports progress. The
 * host passes in gift info whose configPath names the JSON file that loadComposition opens and
 * parses through BackgroundTaskRunner; the parsed composition is applied and played, and an
 * animator listener shows the view at start and hides it at the end. While Lottie draws, the image
 * delegate supplies each image asset: one named slot gets a circular avatar, another a rendered
 * text line, and the rest are decoded from the gift's resource folder and scaled to the asset
 * size.
 */
package com.tencent.now.app.videoroom.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.hy.module.room.gift.effect.lottie.resource.LottieResourceConfig;
import com.tencent.mediasdk.nowsdk.common.DeviceManager;
import com.tencent.room.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 负责Lottie礼物解析
 */
public class CarLottieView extends LottieAnimationView {

  private String logTag = "CarLottieView|GiftAnimation";
  /**
   * With a threshold of zero, the first progress value above zero triggers loading.
   */
  private int showThreshold = 0; // 视频解码出第一帧才开始显示lottie
  /**
   * Set once loading has been triggered; only setAnimState clears it, so later progress ticks do
   * not load again.
   */
  private boolean animState = false;

  private Bitmap defaultHead;

  private H264GiftShowView.LottieGiftInfo giftInfo;

  private final int maxSize = 1000000;

  private final int fps = 30;

  private HashMap<String, Integer> cache = new HashMap<>();

  private String filePath;

  /****************************** CONSTRUCTS ***************************************/
  public CarLottieView(Context context) {
    this(context, null);
  }


  public CarLottieView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  public CarLottieView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Decoded once and reused as the source for every avatar asset.
    defaultHead = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_img);
    initListeners();
  }


  /**
   * ---------- 初始化设置图片、文字的方法---------------
   */
  private void initListeners() {
    // Lottie asks this delegate for the bitmap of each image asset, identified by its file name.
    setImageAssetDelegate(new ImageAssetDelegate() {
      @Override
      public Bitmap fetchBitmap(LottieImageAsset asset) {
        return resolveAssetBitmap(getContext(), asset);
      }
    });

    addAnimatorListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        setVisibility(VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        setVisibility(INVISIBLE);
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });
  }

  /****************************** PUBLIC METHODS ***************************************/

  /**
   * 展示逻辑需要
   *
   * @param progress, 当前帧
   * @param visible,  展示状态
   */
  public void updateProgress(long progress, boolean visible) {
    // Visibility follows the caller on every tick, so after the end listener hides the view, a
    // tick with visible true shows it again.
    setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    if (!animState && progress > showThreshold) {
      loadComposition();

      animState = true;
    }
  }

  public void loadComposition() {

    // Skipped while an animation is running, so a call during playback does not start a second
    // load.
    if (!isAnimating()) {
      BackgroundTaskRunner.execute(new Runnable() {
        @Override
        public void run() {
          // A missing or empty path, or one that is not a regular file, yields a null stream, and
          // then nothing is loaded or played.
          InputStream inputStream = openStream(filePath);

          if (inputStream != null) {
            LottieComposition.Factory.fromInputStream(getContext(), inputStream, new OnCompositionLoadedListener() {
              @Override
              public void onCompositionLoaded(LottieComposition composition) {
                // Playing fires the animator start callback, which makes the view visible.
                setComposition(composition);
                playAnimation();
              }
            });
          }
        }
      });
    }
  }

  /**
   * 打开流文件
   *
   * @param path 文件完整路径
   * @return
   */
  private static InputStream openStream(String path) {
    InputStream inputstream = null;
    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(path)) {
      File modelFile = new File(path);
      if (modelFile.exists() && modelFile.isFile()) {
        try {
          // The exception is printed and swallowed, so the method returns null.
          inputstream = new FileInputStream(modelFile);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
    }
    return inputstream;
  }

  /****************************** PRIVATE METHODS ***************************************/


  private Bitmap resolveAssetBitmap(Context context, LottieImageAsset asset) {
    // For any other name, loadImageFile reads the asset from disk.
    if ("img_0.png".equals(asset.getFileName())) {
      return makeCircleAvatar(context, defaultHead, asset);
    } else if ("img_1.png".equals(asset.getFileName())) {
      // The banner text is dirPath followed by a fixed suffix, sized to the asset's dp dimensions.
      String text = giftInfo.dirPath + " 来了";
      return createTextBitmap(text, asset.getWidth(), asset.getHeight());
    } else {
      return loadImageFile(context, asset);
    }
  }


  /**
   * lottie 礼物图片加载
   */
  private Bitmap loadImageFile(Context context, LottieImageAsset asset) {
    // Asset sizes are treated as dp and converted; a 100-wide asset at density 2.75 becomes 275
    // px.
    int w = dp2px(context, asset.getWidth());
    int h = dp2px(context, asset.getHeight());
    // The path is the resource root, then imagePath as two nested folders, then the images folder
    // and the asset file name.
    String path = LottieResourceConfig
        .resourceRoot
        + "/"
        + giftInfo.imagePath
        + "/" + giftInfo.imagePath + "/images/" + asset.getFileName();
    Logger2.error(logTag, " path=" + path);
    // decodeFile returns null for a file it cannot read, and scaleBitmap then substitutes the
    // default icon, so a missing image shows the avatar placeholder.
    return scaleBitmap(BitmapFactory.decodeFile(path), w, h);
  }

  /**
   * 头像图片处理
   */
  private Bitmap makeCircleAvatar(Context context, Bitmap b, LottieImageAsset asset) {
    Logger2.error(logTag, " aw=" + asset.getWidth() + " ah=" + asset.getHeight());
    int w = dp2px(context, asset.getWidth());
    int h = dp2px(context, asset.getHeight());

    Bitmap bitmap = scaleBitmap(b, w, h);

    final Paint paint = new Paint();
    Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    // Integer halves: for w = 151 the circle has radius 75 and is centred at (75, 75).
    float ox = w / 2;
    float oy = w / 2;
    float r = w / 2;

    // The default paint is opaque, so this lays down a solid disc; with SRC_IN the bitmap drawn
    // next keeps only the pixels that land on the disc, which crops it to a circle.
    canvas.drawCircle(ox, oy, r, paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, 0, 0, paint);

    return output;
  }

  /**
   * 制作图片缩放功能
   *
   * @param src 原图片
   * @param dw  指定宽度
   * @param dh  指定高度
   * @return bitmap
   */
  public Bitmap scaleBitmap(Bitmap src, double dw, double dh) {
    Matrix matrix = new Matrix();
    // A null source is replaced by a freshly decoded default icon, so the code below always has a
    // bitmap to scale.
    src = (null == src) ? getDefaultIcon() : src;
    //得到原图片的宽高
    float sw = (float) src.getWidth();
    float sh = (float) src.getHeight();
    //缩放图片动作
    float sx = (float) dw / sw;
    float sy = (float) dh / sh;

    Logger2.error(logTag, " sw=" + sx + " sh=" + sy);
    matrix.postScale(sx, sy);
    Bitmap dst = Bitmap.createBitmap(src, 0, 0, (int) sw, (int) sh, matrix,
        true);

    return dst;
  }


  /**
   * 根据大小生cheng
   *
   * @param text
   * @param w
   * @param h
   * @return
   */
  private Bitmap createTextBitmap(String text, int w, int h) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(dp2px(getContext(), (float) 23));
    paint.setColor(Color.WHITE);

    w = dp2px(getContext(), w);
    h = dp2px(getContext(), h);
    Bitmap bp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bp);

    Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
    // Centres the text vertically: with h = 100, top = -60 and bottom = 16, the baseline is (100 -
    // 60 - 16) / 2 + 60 = 72.
    int baseline = ((h + fontMetricsInt.top - fontMetricsInt.bottom) / 2 - fontMetricsInt.top);

    Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);

    paint.setFakeBoldText(true);
    // Drawn from x = 0, so text wider than the bitmap is cut off at the right edge.
    canvas.drawText(text, 0, baseline, paint);

    return bp;
  }

  /**
   * dp转px
   *
   * @param context
   * @param dpValue
   * @return
   */
  private int dp2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel: 23 dp at density 1.5 is 34.5,
    // which becomes 35.
    return (int) ((double) scale * dpValue + 0.5);
  }


  /**
   * Passing false lets the next progress tick above the threshold load and play the animation
   * again.
   */
  public void setAnimState(boolean state) {
    animState = state;
  }

  /**
   * The gift's resources: configPath is the full path of the Lottie JSON that loadComposition
   * reads, and dirPath and imagePath feed the banner text and the image assets.
   */
  public void setLottieGiftInfo(H264GiftShowView.LottieGiftInfo info) {
    // The object itself is kept, so later changes the caller makes to its fields are seen by the
    // image delegate on its next call.
    giftInfo = info;
    filePath = info.configPath;
  }


  public Bitmap getDefaultIcon() {
    // Decodes the resource again on each call instead of reusing defaultHead.
    return BitmapFactory.decodeResource(getResources(), R.drawable.default_head_img);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Same sizing as the host view: full display width by content view height, whatever the parent
    // offers.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int DEFAULT_WIDTH = getContext().getResources().getDisplayMetrics().widthPixels;
    int DEFAULT_HEIGHT = DeviceManager.getContentViewHeight(getContext());

    int measuredWidth = DEFAULT_WIDTH;
    int measuredHeight = DEFAULT_HEIGHT;

    setMeasuredDimension(measuredWidth, measuredHeight);
  }
}
