/*
 * Activity base that wraps every layout set through setContentView in a shared title-bar frame.
 * The content view is added to the frame's root with a top margin equal to the bar height, 0 when
 * the bar is hidden, and the frame becomes the window's content; the title texts and three buttons
 * are then looked up and wired so clicks reach overridable hooks, the left one defaulting to back
 * handling. The title and button setters null-check their views, so they do nothing before
 * setContentView. Each button holds an image and a text, and each setter shows one of the two and
 * hides the other.
 */
package com.tencent.od.common.commonview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.misc.R;

public class CommonTitleActivity extends BaseActivity {
    public static final String TAG = "LeftBackActivity";
    protected FrameLayout titleBarRoot;
    protected RelativeLayout titleBar;
    /**
     * Top margin in pixels given to the content view: the title_bar_height dimension while the bar
     * is shown, 0 while it is hidden.
     */
    protected int titleBarHeight;
    protected View contentView;

    protected RelativeLayout titleLayout;
    protected TextView mainTitleView;
    protected TextView subTitleView;

    protected FrameLayout leftButton;
    protected TextView leftButtonText;
    protected ImageView leftButtonImage;

    protected FrameLayout rightButton;
    protected TextView rightButtonText;
    protected ImageView rightButtonImage;
    protected ImageView rightButtonPoint;

    protected FrameLayout rightButton2;
    protected TextView rightButton2TextView;
    protected ImageView rightButton2Image;
    protected ImageView rightButton2Point;

    protected BaseActionBar actionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        // Both single-argument overloads default to showing the bar, and all four overloads end in
        // the view-and-flag version.
        setContentView(layoutResID, true);
    }

    public void setContentView(int layoutResID, boolean isNeedTitleBar) {
        // Inflated with a null parent, so the layout root's own layout attributes are ignored and
        // replaced by the MATCH_PARENT params given below.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(contentView, isNeedTitleBar);
    }

    @Override
    public void setContentView(View contentView) {
        setContentView(contentView, true);
    }

    public void setContentView(View contentView, boolean isNeedTitleBar) {
        this.contentView = contentView;
        // A fresh title-bar layout is inflated on each call, so calling setContentView again
        // builds a new frame and rebinds every title-bar field.
        View titlebarLayout = LayoutInflater.from(this).inflate(R.layout.od_action_bar, null);
        titleBarRoot = (FrameLayout) titlebarLayout.findViewById(R.id.titlebar_root);
        titleBar = (RelativeLayout) titlebarLayout.findViewById(R.id.rlCommenTitle);
        FrameLayout.LayoutParams layoutpa = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (isNeedTitleBar) {
            titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBarHeight = 0;
            titleBar.setVisibility(View.GONE);
        }
        // The margin pushes content below the bar: if title_bar_height resolves to 48px, content
        // starts at y=48; with no bar the margin is 0 and the content fills the frame.
        layoutpa.setMargins(0, titleBarHeight, 0, 0);
        titleBarRoot.addView(contentView, layoutpa);

        // The frame root, not the content, becomes the activity content; initTitleBarViews must
        // come after this so findViewById can reach the bar's views through the window.
        super.setContentView(titleBarRoot);
        initTitleBarViews();
    }

    /**
     * Hides the bar and moves content to the top by changing the margin on the content view's
     * existing layout params.
     */
    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
        titleBarHeight = 0;
        setContentMargins(0, titleBarHeight, 0, 0);
    }

    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        // The height is read from resources again because hideTitleBar set it to 0.
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        setContentMargins(0, titleBarHeight, 0, 0);
    }

    /**
     * Does nothing before a content view is set. It reuses the content view's current params,
     * which setContentView created as FrameLayout params, and creates MATCH_PARENT params only
     * when there are none.
     */
    public void setContentMargins(int left, int top, int right, int bottom) {
        if (contentView != null) {
            FrameLayout.LayoutParams layoutpa = (FrameLayout.LayoutParams) contentView
                    .getLayoutParams();
            if (layoutpa == null) {
                layoutpa = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
            layoutpa.setMargins(left, top, right, bottom);
            contentView.setLayoutParams(layoutpa);
        }
    }

    private void initTitleBarViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mainTitleView = (TextView) findViewById(R.id.title_top);
        subTitleView = (TextView) findViewById(R.id.title_bottom);

        leftButton = (FrameLayout) findViewById(R.id.ivTitleBtnLeft);
        leftButtonImage = (ImageView) findViewById(R.id.ivTitleImageLeft);
        leftButtonText = (TextView) findViewById(R.id.ivTitleTextLeft);

        rightButton = (FrameLayout) findViewById(R.id.ivTitleBtnRight);
        rightButtonImage = (ImageView) findViewById(R.id.ivTitleImageRight);
        rightButtonText = (TextView) findViewById(R.id.ivTitleTextRight);
        rightButtonPoint = (ImageView) findViewById(R.id.ivImageRightPonint);

        rightButton2 = (FrameLayout) findViewById(R.id.ivTitleBtnRight2);
        rightButton2Image = (ImageView) findViewById(R.id.ivTitleImageRight2);
        rightButton2TextView = (TextView) findViewById(R.id.ivTitleTextRight2);
        rightButton2Point = (ImageView) findViewById(R.id.ivImageRightPonint2);

        // Defaults: the left button shows the back selector image, and the right button shows an
        // empty image, which also hides its text.
        setLeftButtonImageResource(R.drawable.top_back_left_selector);
        setRightButtonImageDrawable(null);

        // Clicks go to protected hooks so subclasses change behaviour by overriding them instead
        // of replacing listeners.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });
        rightButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButton2Click();
            }
        });
        if (titleBar != null) {
            // Moves the bar to the end of its parent's drawing order so it is drawn over any
            // sibling views.
            titleBar.bringToFront();
        }
    }

    // 左边按钮
    public void setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }

    // 右边按钮
    public void setRightButtonVisibility(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }

    // 右边第二个按钮
    public void setRightButton2Visibility(int visibility) {
        if (rightButton2 != null) {
            rightButton2.setVisibility(visibility);
        }
    }

    // 设置图片资源
    public void setLeftButtonImageResource(int resId) {
        if (leftButtonImage != null) {
            leftButtonImage.setVisibility(View.VISIBLE);
            leftButtonImage.setImageResource(resId);
        }
        if (leftButtonText != null) {
            leftButtonText.setVisibility(View.GONE);
        }
    }

    // 设置图片资源
    public void setLeftButtonImageDrawable(Drawable drawable) {
        if (leftButtonImage != null) {
            leftButtonImage.setVisibility(View.VISIBLE);
            leftButtonImage.setImageDrawable(drawable);
        }
        if (leftButtonText != null) {
            leftButtonText.setVisibility(View.GONE);
        }
    }

    // 设置图片资源
    public void setRightButtonImageResource(int resId) {
        if (rightButtonImage != null) {
            rightButtonImage.setVisibility(View.VISIBLE);
            rightButtonImage.setImageResource(resId);
        }
        if (rightButtonText != null) {
            rightButtonText.setVisibility(View.GONE);
        }
    }

    // 设置图片资源
    public void setRightButton2ImageResource(int resId) {
        if (rightButton2Image != null) {
            rightButton2Image.setVisibility(View.VISIBLE);
            rightButton2Image.setImageResource(resId);
        }
        if (rightButton2TextView != null) {
            rightButton2TextView.setVisibility(View.GONE);
        }
    }

    // 设置图片资源
    public void setRightButtonImageDrawable(Drawable drawable) {
        if (rightButtonImage != null) {
            rightButtonImage.setVisibility(View.VISIBLE);
            rightButtonImage.setImageDrawable(drawable);
        }
        if (rightButtonText != null) {
            rightButtonText.setVisibility(View.GONE);
        }
    }

    // 设置图片资源
    public void setRightButton2ImageDrawable(Drawable drawable) {
        if (rightButton2Image != null) {
            rightButton2Image.setVisibility(View.VISIBLE);
            rightButton2Image.setImageDrawable(drawable);
        }
        if (rightButton2TextView != null) {
            rightButton2TextView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the text and hides the image, so whichever kind was set last is the one that shows.
     */
    public void setLeftButtonText(int stringResId) {
        if (leftButtonText != null) {
            leftButtonText.setVisibility(View.VISIBLE);
            leftButtonText.setText(stringResId);
        }
        if (leftButtonImage != null) {
            leftButtonImage.setVisibility(View.GONE);
        }
    }

    public void setLeftButtonText(String str) {
        if (leftButtonText != null) {
            leftButtonText.setVisibility(View.VISIBLE);
            leftButtonText.setText(str);
        }
        if (leftButtonImage != null) {
            leftButtonImage.setVisibility(View.GONE);
        }
    }

    public void setRightButtonText(int stringResId) {
        if (rightButtonText != null) {
            rightButtonText.setVisibility(View.VISIBLE);
            rightButtonText.setText(stringResId);
        }
        if (rightButtonImage != null) {
            rightButtonImage.setVisibility(View.GONE);
        }
    }

    public void setRightButton2Text(int stringResId) {
        if (rightButton2TextView != null) {
            rightButton2TextView.setVisibility(View.VISIBLE);
            rightButton2TextView.setText(stringResId);
        }
        if (rightButton2Image != null) {
            rightButton2Image.setVisibility(View.GONE);
        }
    }

    public void setRightButtonText(String str) {
        if (rightButtonText != null) {
            rightButtonText.setVisibility(View.VISIBLE);
            rightButtonText.setText(str);
        }
        if (rightButtonImage != null) {
            rightButtonImage.setVisibility(View.GONE);
        }
    }

    public void setRightButton2Text(String str) {
        if (rightButton2TextView != null) {
            rightButton2TextView.setVisibility(View.VISIBLE);
            rightButton2TextView.setText(str);
        }
        if (rightButton2Image != null) {
            rightButton2Image.setVisibility(View.GONE);
        }
    }

    public void setTitleLayoutVisibility(int visibility) {
        // Acts on the title_layout container as a whole, while the next two methods change the
        // main and sub title views one at a time.
        if (titleLayout != null) {
            titleLayout.setVisibility(visibility);
        }
    }

    public void setTitleVisibility(int visibility) {
        if (mainTitleView != null) {
            mainTitleView.setVisibility(visibility);
        }
    }

    public void setSubTitleVisibility(int visibility) {
        if (subTitleView != null) {
            subTitleView.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (mainTitleView != null) {
            mainTitleView.setText(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (subTitleView != null) {
            subTitleView.setText(subTitle);
        }
    }

    /**
     * unit is an Android TypedValue complex unit such as COMPLEX_UNIT_SP and is passed unchanged
     * to TextView.setTextSize.
     */
    public void setTitleTextSize(int unit, float size) {
        if (mainTitleView != null) {
            mainTitleView.setTextSize(unit, size);
        }
    }

    public void setSubTitleTextSize(int unit, float size) {
        if (subTitleView != null) {
            subTitleView.setTextSize(unit, size);
        }
    }

    public void setTitleTextColor(int textColor) {
        if (mainTitleView != null) {
            mainTitleView.setTextColor(textColor);
        }
    }

    public void setSubTitleTextColor(int textColor) {
        if (subTitleView != null) {
            subTitleView.setTextColor(textColor);
        }
    }

    public void setTitleBackgroundResource(int resId) {
        // The background setters act on the bar view only, so the content area below keeps its own
        // background.
        if (titleBar != null) {
            titleBar.setBackgroundResource(resId);
        }
    }

    public void setTitleBackgroundDrawable(Drawable drawable) {
        if (titleBar != null) {
            titleBar.setBackgroundDrawable(drawable);
        }
    }

    public void setTitleBackgroundColor(int backgroundColor) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(backgroundColor);
        }
    }

    public TextView getMainTitleView() {
        return mainTitleView;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    // 左边按钮的点击的事件
    protected void onLeftButtonClick() {
        // The default left-button action follows the same path as the system back button,
        // including the dropped IllegalStateException.
        handleBackPressed();
    }

    /**
     * Empty by default; subclasses override these to react to the two right buttons.
     */
    protected void onRightButtonClick() {
    }

    protected void onRightButton2Click() {

    }

    /**
     * Returns the margin currently in use, 0 while the bar is hidden, so callers can offset their
     * own views to match.
     */
    public int getTitleBarHeight() {
        return titleBarHeight;
    }
}
