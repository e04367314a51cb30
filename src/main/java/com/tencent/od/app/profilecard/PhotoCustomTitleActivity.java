/*
 * Base activity that wraps any content layout in a frame holding a title bar and exposes the bar's
 * title and its left and right button slots. Each setContentView overload leads to the View
 * version, which builds the frame and then looks up the bar's views. The setters check for null
 * because those fields stay null until that has run. Each side slot shows either text or an image,
 * and choosing one hides the other. Clicks on the slots, and on the title when navigation is
 * enabled, go to overridable callbacks.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.misc.R;
import com.tencent.mediasdk.nowsdk.common.DeviceManager;

/**
 * 标题栏页面，提供可覆盖的按钮及标题点击回调
        默认不显示标题图标，通过setContentView(..., true)开启
 */
public class PhotoCustomTitleActivity extends Activity {

    /**
     * The bar's container, protected so subclasses can reach it; null until setContentView has
     * run.
     */
    protected View titleBar;

    private TextView titleView;

    private View leftButton;
    private View rightButton;

    private TextView leftButtonText;
    private TextView rightButtonText;

    private ImageView leftButtonImage;
    private ImageView rightButtonImage;

    /**
     * Overrides Activity's resource version, so a plain setContentView call also gets the title
     * bar, without the navigation icon.
     */
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, false);
    }

    public void setContentView(int layoutResID, boolean needNavi) {
        // Inflated with no parent, so the layout root's own layout params are not applied;
        // MATCH_PARENT params are supplied when it is added below.
        View titleLayoutView = LayoutInflater.from(this).inflate(layoutResID, null);

        setContentView(titleLayoutView, needNavi);
    }

    public void setContentView(View contentView, boolean needNavi) {

        View root = LayoutInflater.from(this).inflate(
                R.layout.photo_custom_title_activity, null);
        FrameLayout rootView = (FrameLayout) root
                .findViewById(R.id.titlebar_root);
        titleBar = root.findViewById(R.id.title_bar);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int title_bar_top_margin = getResources().getDimensionPixelSize(
                R.dimen.title_bar_height);
        // Shifts the content down by the title_bar_height dimension inside the frame.
        params.setMargins(0, title_bar_top_margin, 0, 0);
        rootView.addView(contentView, params);

        super.setContentView(rootView);

        // Must follow super.setContentView, since the findViewById lookups search the view that
        // has just been installed.
        initTitleBar(needNavi);
    }

    private void initTitleBar(boolean needNavi) {
        titleView = (TextView) findViewById(R.id.title_view);

        leftButton = findViewById(R.id.ivTitleBtnLeft);
        rightButton = findViewById(R.id.ivTitleBtnRight);

        leftButtonImage = (ImageView) findViewById(R.id.ivTitleImageLeft);
        rightButtonImage = (ImageView) findViewById(R.id.ivTitleImageRight);

        leftButtonText = (TextView) findViewById(R.id.ivTitleTextLeft);
        rightButtonText = (TextView) findViewById(R.id.ivTitleTextRight);

        if (needNavi) {

            // A 12dp square icon is placed right of the title text with 7dp padding. Its bounds
            // are set first because setCompoundDrawables draws with the drawable's own bounds.
            // Only in this branch does a title tap reach onTitleClick.
            Drawable drawable = this.getResources().getDrawable(R.drawable.photo_title_nav);
            drawable.setBounds(0, 0, DeviceManager.dip2px(this, 12), DeviceManager.dip2px(this, 12));
            titleView.setCompoundDrawablePadding(DeviceManager.dip2px(this, 7));
            titleView.setCompoundDrawables(null, null, drawable, null);

            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onTitleClick();
                }
            });
        }
        leftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onLeftButtonClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onRightButtonClick();
            }
        });
    }

    public void setTitle(CharSequence title) {
        // Also sets the activity's own title, so a call made before setContentView still has an
        // effect while titleView is null.
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /* set the left text button */
    public void setLeftButtonText(String text) {
        // Shows the text and hides the image in the left slot; before setContentView both views
        // are null and nothing changes.
        if (leftButtonText != null) {
            leftButtonText.setVisibility(View.VISIBLE);
            leftButtonText.setText(text);
        }
        if (leftButtonImage != null) {
            leftButtonImage.setVisibility(View.GONE);
        }
    }

    public void setRightButtonText(int resId) {
        if (rightButtonText != null) {
            rightButtonText.setVisibility(View.VISIBLE);
            rightButtonText.setText(resId);
        }
        if (rightButtonImage != null) {
            rightButtonImage.setVisibility(View.GONE);
        }
    }

    /* set the left image button */
    public void setLeftButtonImageDrawable(Drawable drawable) {
        if (leftButtonImage != null) {
            leftButtonImage.setVisibility(View.VISIBLE);
            leftButtonImage.setImageDrawable(drawable);
        }
        if (leftButtonText != null) {
            leftButtonText.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of setRightButtonText: shows the image and hides the text in the right slot.
     */
    public void setRightButtonImageResource(int resId) {
        if (rightButtonImage != null) {
            rightButtonImage.setVisibility(View.VISIBLE);
            rightButtonImage.setImageResource(resId);
        }
        if (rightButtonText != null) {
            rightButtonText.setVisibility(View.GONE);
        }
    }

    /* visibility for left and right button */
    public void setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }

    /**
     * Toggles the whole right slot, whichever of text or image it currently shows.
     */
    public void setRightButtonVisibility(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }

    /* background color for title bar */
    public void setTitleBackgroundColor(int backgroundColor) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(backgroundColor);
        }
    }

    public void setTitleTextColor(int textColor) {
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
    }

    public void setTitleTextSize(int unit, float size) {
        if (titleView != null) {
            titleView.setTextSize(unit, size);
        }
    }

    /**
     * define the default behavior to the left button click event
     * one can override it in its own class
     */
    protected void onLeftButtonClick() {
        // The left button behaves as a back press, so any back handling the activity defines also
        // runs for it.
        onBackPressed();
    }

    /**
     * define the default behavior to the right button click event
     * one can override it in its own class
     */
    protected void onRightButtonClick() {
    }

    /**
     * define the default behavior to the title click event
     * one can override it in its own class
     */
    protected void onTitleClick() {
    }
}
