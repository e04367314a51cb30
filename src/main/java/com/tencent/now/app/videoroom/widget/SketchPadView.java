/*
 * A touch drawing pad that stamps an icon along the finger path. Each touch goes first to
 * preTouchListener; then down, move and up drive a StrokeRenderer that draws onto an offscreen
 * bitmap created on the first touch. Each stamp invalidates the view, so onDraw copies that bitmap
 * to the screen. strokeListener hears when each stroke starts and ends, so it and preTouchListener
 * must both be set before the first touch. Stamped points can be read back scaled to a 2048 by
 * 2729 grid.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 会在手指移动过的地方填充图标
 */
public class SketchPadView extends View
{
  // 用来反印图标的底图
  private Bitmap iconBitmap;
  // 在底图上反印图标的工具
  private StrokeRenderer renderer;
  // 用来绘制bitmap的canvas
  private Canvas bitmapCanvas;
  /**
   * Static, so one Paint with default settings is shared by every instance for the bitmap copy.
   */
  private static Paint bitmapPaint = new Paint();
  // 控件的高宽比
  private final float aspectRatio = 1.333f;
  // 用来响应画笔开始和停止的接口
  private OnOneStrokeFinishListener strokeListener;
  private Context context;

  public SketchPadView(Context context)
  {
    super(context);
    this.context = context;
    setup();
  }

  /**
   * 核心是setOnTouchListener方法，在touchListener中处理用户手指滑动事件
   */
  public SketchPadView(Context context, AttributeSet attr)
  {
    super(context, attr);
    this.context = context;
    setup();
  }

  public SketchPadView(Context context, AttributeSet attr, int defStyle)
  {
    super(context, attr, defStyle);
    this.context = context;
    setup();
  }


  public void setOnOneStrokeFinishListener(OnOneStrokeFinishListener listener)
  {
    strokeListener = listener;
  }

  private OnTouchListener preTouchListener;

  public void setOnPreTouchListener(OnTouchListener listener)
  {
    preTouchListener = listener;
  }

  /***
   * 初始化一些操作
   */
  private void setup()
  {
    // 用来绘制点的工具
    renderer = new StrokeRenderer(this.getContext());
    // Waits for the first layout with a non-zero size. It then caps the height at the measured width * 1.333
    // (for example, 600 gives 799) and removes itself, so the cap is applied once.
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > 0 && height > 0)
        {
          // 高度不超过宽度按高宽比换算的值
          ViewGroup.LayoutParams lp = SketchPadView.this.getLayoutParams();
          int offset = (int) (width * aspectRatio);
          // Layout heights of MATCH_PARENT and WRAP_CONTENT are negative, so only an explicit
          // pixel height larger than the cap is replaced.
          if (offset < lp.height)
          {
            lp.height = offset;
            setLayoutParams(lp);
          }
          SketchPadView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      }
    });
    setOnTouchListener(touchListener);
    // 设置反印操作时的反馈
    renderer.setStampListener(new StrokeRenderer.StampListener()
    {

      @Override
      public void onStamp()
      {
        invalidate();

      }
    });
  }

  /**
   * 设置当前使用的图标
   */
  public void setIconRes(Bitmap icon)
  {
    renderer.setIcon(icon);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (iconBitmap != null)
    {
      canvas.drawBitmap(iconBitmap, 0, 0, bitmapPaint);
    }
  }

  public int getIconPointCount()
  {
    return renderer.getPoints().getSize();
  }

  public List<Point> getPathPointsWithRelativeCoordinates()
  {

    // Height is recomputed from width and the aspect ratio rather than read from the view,
    // matching the cap set at layout. Each coordinate is truncated to int before scaling. For
    // example, width 600 gives height 799, and a point at (300, 400) becomes (300*2048/600,
    // 400*2729/799) = (1024, 1366).
    int width = getMeasuredWidth();
    int height = (int) (width * aspectRatio);
    List<Point> res = new ArrayList<>(renderer.getPoints().getSize());
    for (int i = 0; i < renderer.getPoints().getSize(); i++)
    {
      TouchPoint p = renderer.getPoints().getPoints()[i];
      Point p2 = new Point();
      p2.set((int) p.getX() * 2048 / width, (int) p.getY() * 2729 / height);
      res.add(p2);
    }
    return res;
  }

  /***
   * 响应UI事件的接口
   */
  private OnTouchListener touchListener = new OnTouchListener()
  {

    public boolean onTouch(View v, MotionEvent event)
    {

      // A true result from the pre-listener consumes the event before any stroke handling.
      if (preTouchListener.onTouch(v, event))
      {
        // 不再响应点击事件
        return true;
      }

      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
        beginStroke(event);
        break;
      case MotionEvent.ACTION_UP:
        endStroke(event);
        break;
      case MotionEvent.ACTION_MOVE:
        moveStroke(event);
        break;
      case MotionEvent.ACTION_CANCEL:
        // Cancel leaves the renderer mid-stroke; only ACTION_UP ends it.
        break;
      }
      return true;
    }
  };

  /***
   * UI事件中用户点击下去时的操作
   */
  private void beginStroke(MotionEvent e)
  {
    if (iconBitmap == null)
    {
      // The bitmap is sized once from the measurements at the first touch and then reused, so
      // earlier strokes stay visible under later ones.
      iconBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
      bitmapCanvas = new Canvas(iconBitmap);
      renderer.setCanvas(bitmapCanvas);
    }

    renderer.startStroke(e.getX(), e.getY());
    strokeListener.onStrokeStart();
  }

  /***
   * UI事件用户停止画笔时的操作
   */
  private void endStroke(MotionEvent e)
  {
    renderer.endStroke();
    strokeListener.onStrokeEnd();
  }

  /***
   * UI事件中用户手指移动的操作
   */
  private void moveStroke(MotionEvent e)
  {
    // Moves outside the view are dropped without updating the renderer, so the next in-bounds move
    // measures its distance from the last accepted point.
    if (e.getY() < 0 || e.getY() > this.getHeight() || e.getX() < 0 || e.getX() > this.getWidth())
    {
      return;
    }
    renderer.lineTo(e.getX(), e.getY());
  }

  /***
   * 记录画笔状态的接口
   */
  public interface OnOneStrokeFinishListener
  {
    void onStrokeStart();

    void onStrokeEnd();
  }

}
