/*
 * Drives an existing bar view and its children. The left, title and divider views are looked up
 * once by id. The subtitle and right-button views are created on first use and added to the bar.
 * The right slot holds an image view and a text view that replace each other: showing one hides
 * the other. The right click listener is stored so that a view created later still gets it, and
 * setRightClickListener also updates views already made.
 */
package com.tencent.now.app.common.widget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.room.R;

/**
 * Title bar of the web pages, over the action_bar view of the page layout: the back image on the
 * left (leftImage), the title (title) with an optional subtitle under it, the divider line
 * (divider_line) and one right button that shows either an image or a text.
 */
public class TitleBar {
    private final Activity activity;
    private final View barView;
    private final View leftView;
    private final TextView titleView;
    private final View dividerView;
    private TextView subTitleView;
    private ImageView rightImage;
    private TextView rightText;
    private View.OnClickListener rightClickListener;

    public TitleBar(Activity activity, View barView) {
        this.activity = activity;
        this.barView = barView;
        // findViewById may return null here; the left and divider methods check for null, while
        // the title methods assume the title view exists.
        leftView = barView.findViewById(R.id.leftImage);
        titleView = (TextView) barView.findViewById(R.id.title);
        dividerView = barView.findViewById(R.id.divider_line);
    }

    public void show() {
        barView.setVisibility(View.VISIBLE);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setSubTitle(String subTitle) {
        if (subTitleView == null) {
            // The subtitle view is made only for a non-empty text and only when the bar is a
            // RelativeLayout, because its layout rules need one. Otherwise the call returns
            // without a view, and a later call tries again.
            if (TextUtils.isEmpty(subTitle) || !(barView instanceof RelativeLayout)) {
                return;
            }
            subTitleView = new TextView(activity);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            subTitleView.setTextColor(0xff777777);
            subTitleView.setSingleLine(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the bar's bottom edge and centred horizontally.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout) barView).addView(subTitleView, lp);
        }
        subTitleView.setText(subTitle);
        // Once created, the view stays in the bar; an empty text only hides it with GONE, so it
        // takes no space.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    public void hideLeftButton() {
        setLeftButtonVisible(false);
    }

    public void setLeftButtonVisible(boolean visible) {
        if (leftView != null) {
            leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        if (leftView != null) {
            leftView.setOnClickListener(listener);
        }
    }

    /** colorRes is a color resource id. */
    public void setDividerColor(int colorRes) {
        if (dividerView != null) {
            // The value is resolved through the activity's resources, so it must be a resource id,
            // not an ARGB color.
            dividerView.setBackgroundColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * Shared by both right views: wrapped width, full bar height, right edge of the parent. The
     * alignment rule takes effect only when barView is a RelativeLayout.
     */
    private RelativeLayout.LayoutParams rightParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        return lp;
    }

    public void setRightImage(int resId) {
        if (rightImage == null) {
            rightImage = new ImageView(activity);
            rightImage.setScaleType(ImageView.ScaleType.CENTER);
            // 12 dp of horizontal padding, for example 36 px at density 3.0, widens the touch area
            // without scaling the image.
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            rightImage.setPadding(pad, 0, pad, 0);
            // Applies a listener that was set before this view existed; it may still be null.
            rightImage.setOnClickListener(rightClickListener);
            ((ViewGroup) barView).addView(rightImage, rightParams());
        }
        // Each call reuses the same view and makes it visible again, even after hideRightButton.
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
    }

    public void setRightButtonText(String text, ColorStateList textColor) {
        if (rightText == null) {
            rightText = new TextView(activity);
            rightText.setGravity(Gravity.CENTER);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            rightText.setPadding(pad, 0, pad, 0);
            rightText.setOnClickListener(rightClickListener);
            ((ViewGroup) barView).addView(rightText, rightParams());
        }
        rightText.setText(text);
        // A null color keeps the view's current color, so a caller can change only the text.
        if (textColor != null) {
            rightText.setTextColor(textColor);
        }
        rightText.setVisibility(View.VISIBLE);
        if (rightImage != null) {
            rightImage.setVisibility(View.GONE);
        }
    }

    /**
     * Both views are changed, including the hidden one, so the enabled state carries over when
     * switching between image and text.
     */
    public void setRightButtonEnabled(boolean enabled) {
        if (rightImage != null) {
            rightImage.setEnabled(enabled);
        }
        if (rightText != null) {
            rightText.setEnabled(enabled);
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
        if (rightImage != null) {
            rightImage.setOnClickListener(listener);
        }
        if (rightText != null) {
            rightText.setOnClickListener(listener);
        }
    }

    /**
     * Hides without removing, so a later setRightImage or setRightButtonText shows the same view
     * again.
     */
    public void hideRightButton() {
        if (rightImage != null) {
            rightImage.setVisibility(View.GONE);
        }
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
    }

    /** Called when the page finished loading; the bar keeps no loading state of its own. */
    public void onPageLoaded() {
    }
}
