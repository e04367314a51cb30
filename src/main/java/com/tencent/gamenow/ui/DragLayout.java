/*
 * A movable overlay that shows either an image or a single-line text inside an inflated content
 * frame, with a close button and a drag handle for resizing. Touches on the layout move it by
 * rewriting its top/left margins in a FrameLayout parent. The move is clamped to the parent size,
 * which is recorded once after the first layout. Short taps are counted and reported as a single
 * or double click after 200 ms. The handle reports its corner through onLocationChanged, which
 * resizes the frame and scales any text to match. Every event goes to an optional
 * DragLayoutCallBack.
 */
package com.tencent.gamenow.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.component.utils.FileUtils;
import com.tencent.gamenow.R;
import com.tencent.mediasdk.nowsdk.common.DeviceManager;

import java.io.File;

public class DragLayout extends RelativeLayout
        implements DragImageView.OnLocationChangeListener {
    /**
     * Built once when the class loads, from the external storage root plus a fixed relative
     * folder.
     */
    public static final String UI_CONFIG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "tencent/gamenow/uiconfig/";

    private View parentView;

    private ImageView closeView;

    private DragImageView zoomView;

    private FrameLayout contentLayout;

    private TextView textView;

    private ImageView imageView;

    /**
     * The parent size is filled in by the runnable posted from onLayout, and serves as the right
     * and bottom bounds when a drag is clamped.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * 默认 textview 和图片的尺寸 50dp
     */
    private final int defaultSize = DeviceInfo.dpToPx(getContext(), 50.0F);

    /**
     * 最大宽度
     */
    private int maxWidth = DeviceManager.isScreenPortrait(getContext()) ? DeviceManager.getScreenWidth(getContext())
            : DeviceManager.getScreenHeight(getContext());

    /**
     * 最大高度
     */
    private int maxHeight = DeviceManager.isScreenPortrait(getContext()) ? DeviceManager.getScreenHeight(getContext())
            : DeviceManager.getScreenWidth(getContext());


    /**
     * The last raw pointer position. It is updated after every move so that each ACTION_MOVE
     * applies only the delta since the previous event.
     */
    private int downX;
    private int downY;

    /**
     * 缩放是否可用
     */
    private boolean scaleAble = false;

    private DragLayoutCallBack callBack;

    /**
     * 点击的次数
     */
    private int clickCount = 0;

    /**
     * Bound to the looper of the thread that builds the view. It carries the delayed click
     * dispatch and is cleared when the view is detached.
     */
    private Handler handler = new Handler();

    /**
     * The path given to the latest showImage call and returned by getBitmapPath. It stays null for
     * a text-only layout.
     */
    private String bitmapPath;

    /**
     * The clamped left/top margins applied by the most recent drag step.
     */
    private int targetX;
    private int targetY;

    /**
     * The raw position at ACTION_DOWN. The total distance from here, measured against 50 px,
     * decides whether the gesture is a drag or a tap.
     */
    private int startX;
    private int startY;

    /**
     * Set on press and cleared as soon as a move arrives.
     */
    private boolean touching = false;
    //下一次开始滑动，需要重置这个标记
    private boolean touchNotified = false;
    /**
     * Makes onLayout post the parent-size capture only once.
     */
    private boolean firstLayout = true;
    /**
     * Caches in memory and on disk, honours EXIF orientation, and downsamples by an integer factor
     * when decoding.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    /**
     * The callback may stay null; every dispatch point checks for that before calling it.
     */
    public void setClickCallBack(DragLayoutCallBack callBack) {
        this.callBack = callBack;
    }

    public DragLayout(Context context) {
        super(context);
        init(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns true for every action so the layout owns the whole gesture and keeps receiving MOVE
     * and UP after DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the values do not shift while the view itself
                // moves under the finger.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                startX = downX;
                startY = downY;
                touching = true;
                if (callBack != null) {
                    callBack.onActionDown(DragLayout.this);
                }
                break;
            // A cancel shows the controls again as a lift would, but it counts no click and does
            // not call onUnTouch.
            case MotionEvent.ACTION_CANCEL:
                scaleAble = true;
                setControlsVisible(scaleAble);
                break;
            case MotionEvent.ACTION_MOVE: {
                touching = false;
                //当手指有移动的时候
                int curMoveX = (int) event.getRawX();
                int curMoveY = (int) event.getRawY();

                int moveX = curMoveX - startX;
                int moveY = curMoveY - startY;

                // Example: an offset of 30,40 from the start is exactly 50, which is not above the
                // threshold, so the controls stay. An offset of 31,40 (about 50.6) hides them.
                // touchNotified limits onTouch to one call per gesture.
                if (Math.sqrt(moveX * moveX + moveY * moveY) > 50) {
                    scaleAble = false;
                    setControlsVisible(scaleAble);
                    if (callBack != null && !touchNotified) {
                        callBack.onTouch(this);
                        touchNotified = true;
                    }
                }

                // The delta since the previous event is added to the current bounds.
                int disX = curMoveX - downX;
                int disY = curMoveY - downY;
                int left = getLeft() + disX;
                int right = getRight() + disX;
                int top = getTop() + disY;
                int bottom = getBottom() + disY;
                // Example: with parentWidth 1080 and width 200, a left of 950 gives right 1150, so
                // right becomes 1080 and left 880. Left is checked before right, so a view wider
                // than its parent ends up aligned to the right edge.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                if (right > parentWidth) {
                    right = parentWidth;
                    left = right - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                if (bottom > parentHeight) {
                    bottom = parentHeight;
                    top = bottom - getHeight();
                }
                //移动到新位置
                targetX = left;
                targetY = top;
                // The position is kept as margins rather than set through layout(), so it survives
                // the next layout pass.
                setLayoutPosition(targetX, targetY);
                // Resetting the reference here makes the next ACTION_MOVE incremental again.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                int moveX = upX - startX;
                int moveY = upY - startY;
                //当手指抬起的时候
                scaleAble = true;
                setControlsVisible(scaleAble);


                // Cleared on every lift so the next drag can fire onTouch once more.
                touchNotified = false;

                //点击次数加一
                if (Math.sqrt(moveX * moveX + moveY * moveY) < 50) {
                    clickCount++;

                    // Each tap posts its own runnable. The first one to run reads the shared
                    // count, then removes all pending runnables and resets the count. Example: a
                    // tap at 0 ms posts R1 with count 1, and a tap at 150 ms posts R2 with count
                    // 2. R1 runs at 200 ms, sees 2, calls doubleClick and cancels R2. A count of 3
                    // or more reports nothing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                if (clickCount == 1) {
                                    callBack.singleClick(DragLayout.this);
                                } else if (clickCount == 2) {
                                    callBack.doubleClick(DragLayout.this);
                                }
                            }
                            handler.removeCallbacksAndMessages(null);
                            clickCount = 0;
                        }
                    }, 200);
                }
                // Runs on every lift, tap or drag, before any delayed click callback.
                if (callBack != null) {
                    callBack.onUnTouch(this);
                }
                break;
            }
        }
        return true;
    }


    /**
     * Drops pending click runnables so no click callback fires after the view has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * The cast requires a FrameLayout parent. Top-left gravity makes the margins absolute offsets
     * from the parent's corner.
     */
    private void setLayoutPosition(int x, int y) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.setMargins(x, y, 0, 0);
        setLayoutParams(lp);
    }

    /**
     * The new frame size is the given point minus the frame's own on-screen origin. Example: a
     * frame at screen 100,300 and a point of 400,500 give a width of 300 and a height of 200.
     */
    @Override
    public void onLocationChanged(int right, int bottom) {
        int layoutLocation[] = new int[2];
        contentLayout.getLocationOnScreen(layoutLocation);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = bottom - layoutLocation[1];
        layoutParams.width = right - layoutLocation[0];

        if (textView != null) {
            // The text size scales by the ratio of new height to current height. Example: growing
            // the frame from 100 to 150 px multiplies the text size by 1.5.
            float beyondSize = (bottom - layoutLocation[1]) * 1.0f / contentLayout.getHeight();
            ViewGroup.LayoutParams textViewParam = textView.getLayoutParams();
            // The text fills the frame so it stays centred at the new size.
            textViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            textViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * beyondSize);
        }
        contentLayout.setLayoutParams(layoutParams);

    }

    public void setBitmap(String bitmap) {
        // Passing 0,0 makes showImage work out the size from the image's aspect ratio.
        showImage(bitmap, 0, 0);
    }

    /**
     * Adds a new ImageView to the frame on each call; the imageView field keeps the latest one.
     * The given sizes go into the frame's layout params unchanged.
     */
    public void showImage(String bitmap, int widthDp, int heightDp) {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // inJustDecodeBounds reads only the dimensions, giving the aspect ratio without decoding
        // any pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmap, options);

        int width = options.outWidth;
        int height = options.outHeight;

        // Example: an 800x600 image gives a rate of 0.75. Height is not greater than width, so the
        // height becomes defaultSize (say 150 px) and the width 150/0.75 = 200. A rotation of 90
        // swaps these to 150 wide by 200 high.
        float rate = height * 1.0f / width;

        if (widthDp == 0 || heightDp == 0) {
            // The rotation is compared against 90 and 270; either value swaps the computed width
            // and height.
            int rotation = FileUtils.getImageRotation(bitmap);
            if (height > width) {
                widthDp = defaultSize;
                heightDp = (int) (widthDp * rate);
            } else {
                heightDp = defaultSize;
                widthDp = (int) (heightDp / rate);

            }

            if (rotation == 90 || rotation == 270) {
                int tmp = heightDp;
                heightDp = widthDp;
                widthDp = tmp;
            }
        }


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = heightDp;
        layoutParams.width = widthDp;

        contentLayout.setLayoutParams(layoutParams);
        contentLayout.addView(imageView);
        ImageLoader.getInstance().displayImage("file://" + bitmap, imageView,
                imageOptions);
        bitmapPath = bitmap;
    }

    /**
     * Only when both width and height are 0 does the text keep default params while the frame
     * keeps its size. Otherwise the frame is set to width by height and the text fills it.
     */
    public void addTextView(String text, int color, float textSize, int width,
                            int height) {
        textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setText(text);
        textView.setTextColor(color);
        // The size is taken in pixels, so a value read back from getTextSize round-trips
        // unchanged.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);

        // Removing font and view padding makes the text box match the frame, so the height-ratio
        // scaling in onLocationChanged follows the visible text.
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, 0, 0, 0);

        if (width == 0 && height == 0) {
            contentLayout.addView(textView);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams curParam = contentLayout.getLayoutParams();
            curParam.width = width;
            curParam.height = height;
            contentLayout.setLayoutParams(curParam);

            contentLayout.addView(textView, layoutParams);
        }
    }

    /**
     * 初始化文本
     *
     * @param text      文本内容
     * @param textColor 字体颜色
     */
    public void addText(String text, int textColor, float textSize) {
        // With sizes of 0,0 the frame keeps its current size and the text is added with default
        // params.
        addTextView(text, textColor, textSize, 0, 0);
    }

    /**
     * 更新 textview , 并且让控件缩小到只包含 text 大小
     *
     * @param text      text 文本
     * @param textColor 字体颜色
     */
    public void updateText(String text, int textColor) {
        // Needs an earlier addText or addTextView call, since textView is used without a null
        // check.
        textView.setText(text);
        textView.setTextColor(textColor);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout
                .getLayoutParams();
        // Wrap-content lets the frame shrink back from any size set by dragging or zooming.
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Inflates with this layout as the root, so the close button, handle and frame become children
     * of this view. The handle is wired for tap zoom and for drag resizing through
     * onLocationChanged.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.custom_relative_layout, this);

        closeView = (ImageView) contentView.findViewById(R.id.close);
        zoomView = (DragImageView) contentView.findViewById(R.id.zoom);
        contentLayout = (FrameLayout) contentView.findViewById(R.id.content);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //通知删除
                if (callBack != null) {
                    callBack.onDelete(DragLayout.this);
                }
            }
        });

        zoomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout
                        .getLayoutParams();
                // Example: a 200x100 frame becomes 220x110. The cast truncates, so 15 becomes 16
                // (16.5). The text size is not touched here.
                layoutParams.height = (int) (contentLayout.getHeight() * 1.1);
                layoutParams.width = (int) (contentLayout.getWidth() * 1.1);

                contentLayout.setLayoutParams(layoutParams);
            }
        });

        zoomView.setOnLocationChangeListener(this);

    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    /**
     * This getter and the next two need a text layout; hasText reports whether one exists.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public int getTextColor() {
        // Returns the default colour of the ColorStateList, which is the value set through
        // setTextColor(int).
        return textView.getTextColors().getDefaultColor();
    }

    public float getTextSize() {
        return this.textView.getTextSize();
    }

    /**
     * 点击layout是否还能缩放
     *
     * @param scaleAble
     */
    public void setScaleAble(boolean scaleAble) {
        // Also shows or hides the controls at once; the next cancel, move or lift sets them again.
        this.scaleAble = scaleAble;
        setControlsVisible(this.scaleAble);
    }

    private void setControlsVisible(boolean isVisible) {
        // The text gets its framed background only while the controls are visible; an image gets
        // none.
        closeView.setVisibility(isVisible ? VISIBLE : GONE);
        zoomView.setVisibility(isVisible ? VISIBLE : GONE);
        if (textView != null) {
            textView.setBackgroundResource(isVisible ? R.drawable.bg_draglayout : 0);
        }
    }


    public boolean hasText() {
        // True once addText or addTextView has run, which separates text overlays from image ones.
        return textView != null;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //首次布局后记录父容器的尺寸，并用边距固定当前位置
        if (firstLayout) {
            // Posted so the parent has finished its own layout and reports its final size. The
            // on-screen offset is then turned into margins, so later drags start from where the
            // view actually is.
            DragLayout.this.post(new Runnable() {
                @Override
                public void run() {
                    parentView = (View) getParent();
                    parentWidth = parentView.getWidth();
                    parentHeight = parentView.getHeight();

                    int[] drawableViewLocation = new int[2];
                    getLocationOnScreen(drawableViewLocation);

                    int[] parentLocation = new int[2];
                    parentView.getLocationOnScreen(parentLocation);

                    setLayoutPosition(drawableViewLocation[0] - parentLocation[0],
                            drawableViewLocation[1] - parentLocation[1]);
                }
            });
            // Cleared at once rather than inside the runnable, so repeat layouts before it runs
            // post no duplicates.
            firstLayout = false;
        }
    }

    /**
     * The order within a gesture is onActionDown on press, onTouch once past 50 px, and onUnTouch
     * on lift, followed 200 ms later by singleClick or doubleClick for a tap. onDelete comes from
     * the close button.
     */
    public interface DragLayoutCallBack {
        void singleClick(DragLayout view);

        void doubleClick(DragLayout view);

        void onDelete(DragLayout view);

        void onActionDown(DragLayout view);

        void onTouch(DragLayout view);

        void onUnTouch(DragLayout view);
    }
}
