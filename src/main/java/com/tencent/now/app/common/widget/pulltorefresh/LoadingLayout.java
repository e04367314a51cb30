/*
 * Builds the header or footer view for pull-to-refresh and switches its labels. The constructor
 * inflates a horizontal or vertical layout into this frame and looks up the inner frame's title,
 * subtitle, progress bar and image. It then pins that content to one edge according to the mode,
 * loads default labels from string resources and applies the styled attributes. Last, it hides the
 * image and any empty subtitle. A controller then sizes the view with setHeight or setWidth, reads
 * getContentSize, and swaps the title with showPullLabel, showReleaseLabel and resetHeader.
 */
package com.tencent.now.app.common.widget.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.afwrapper.R;

/**
 * The lint check is suppressed because the only constructor takes a mode, orientation and
 * TypedArray instead of the framework's (Context, AttributeSet) form, so this view can only be
 * created in code.
 */
@SuppressLint("ViewConstructor")
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

  static final Interpolator linearInterpolator = new LinearInterpolator();
  /**
   * Held as a plain View. updateVisibility hides it and resetHeader shows it again.
   */
  protected final View imageView;
  private final TextView titleView;
  /**
   * Mode and orientation are fixed at construction. Orientation picks the inflated layout and the
   * axis that getContentSize measures.
   */
  protected final PullToRefreshBase.Mode mode;
  protected final PullToRefreshBase.Orientation orientation;
  protected final ProgressBar progressBar;
  private final TextView subTitleView;
  /**
   * The label defaults come from string resources in the constructor and can be replaced through
   * the ILoadingLayout setters. Replacing one only changes what the next showPullLabel or
   * showReleaseLabel call writes.
   */
  private CharSequence pullLabel;
  private CharSequence refreshingLabel;
  private CharSequence releaseLabel;
  private FrameLayout innerLayout;

  public LoadingLayout(final Context context, final PullToRefreshBase.Mode mode,
      PullToRefreshBase.Orientation layoutOrientation, final TypedArray attrs) {

    super(context);
    this.mode = mode;
    orientation = layoutOrientation;

    // Only HORIZONTAL gets the horizontal layout. Every other value falls through to the vertical
    // one.
    switch (layoutOrientation) {
      case HORIZONTAL:
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_horizontal, this);
        break;
      case VERTICAL:
      default:
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        break;
    }

    // The children are looked up inside fl_inner. The text helpers below check titleView and
    // subTitleView for null before use, so a layout without those ids still works for text calls.
    innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
    titleView = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
    progressBar = (ProgressBar) innerLayout.findViewById(R.id.pull_to_refresh_progress);
    subTitleView = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_sub_text);
    imageView = innerLayout.findViewById(R.id.pull_to_refresh_image);

    // The cast requires fl_inner's layout params to be FrameLayout params. The gravity chosen
    // below sets which edge the content stays against while setHeight or setWidth stretches this
    // view.
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();

    switch (mode) {

      // With PULL_FROM_END the content sits at TOP when vertical or LEFT when horizontal. Every
      // other mode uses BOTTOM or RIGHT.
      case PULL_FROM_END:
        lp.gravity = (layoutOrientation == PullToRefreshBase.Orientation.VERTICAL)
            ? Gravity.TOP : Gravity.LEFT;
        pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        releaseLabel = context.getString(R.string.xlistview_header_hint_ready);
        break;

      default:
        lp.gravity = (layoutOrientation == PullToRefreshBase.Orientation.VERTICAL)
            ? Gravity.BOTTOM : Gravity.RIGHT;
        pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        releaseLabel = context.getString(R.string.xlistview_header_hint_ready);
        break;

    }

    // If the attribute is present but resolves to a null drawable, no background is set at all.
    // Only a missing attribute gives the white default.
    if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
      final Drawable background =
          attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
      if (null != background) {
        BackgroundUtils.setBackground(this, background);
      }
    } else {
      Drawable drawable = getResources().getDrawable(android.R.color.white);
      BackgroundUtils.setBackground(this, drawable);
    }

    // For this attribute, TypedValue.data carries the referenced style resource id.
    // setTextAppearance styles both the title and the subtitle, so the sub-header appearance
    // applied next overrides the subtitle. The same order holds for the two colour attributes
    // below.
    if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextAppearance)) {
      TypedValue styleID = new TypedValue();
      attrs.getValue(R.styleable.PullToRefresh_ptrHeaderTextAppearance, styleID);
      setTextAppearance(styleID.data);
    }
    if (attrs.hasValue(R.styleable.PullToRefresh_ptrSubHeaderTextAppearance)) {
      TypedValue styleID = new TypedValue();
      attrs.getValue(R.styleable.PullToRefresh_ptrSubHeaderTextAppearance, styleID);
      setSubTextAppearance(styleID.data);
    }
    if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
      final ColorStateList colors =
          attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
      if (null != colors) {
        setTextColor(colors);
      }
    }
    if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextColor)) {
      final ColorStateList colors =
          attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
      if (null != colors) {
        setSubTextColor(colors);
      }
    }

    // The subtitle starts with no text unless the layout gives it some, so this normally hides
    // both the subtitle and the image.
    updateVisibility();

  }

  /**
   * This only works once the view has layout params, for example after it is added to a parent.
   * requestLayout makes the new size apply on the next layout pass.
   */
  public final void setHeight(int height) {
    getLayoutParams().height = height;
    requestLayout();
  }

  public final void setWidth(int width) {
    getLayoutParams().width = width;
    requestLayout();
  }

  /**
   * Returns the inner frame's laid-out size along the pull axis, so it is 0 before the first
   * layout.
   */
  public final int getContentSize() {
    switch (orientation) {
      case HORIZONTAL:
        return innerLayout.getWidth();

      case VERTICAL:
      default:
        return innerLayout.getHeight();
    }
  }

  public final void onPull(float scaleOfLayout) {
  }

  public final void showPullLabel() {
    if (null != titleView) {
      titleView.setText(pullLabel);
    }
  }

  /**
   * Clears the title, shows the image again and hides the subtitle, undoing what updateVisibility
   * did to the image.
   */
  public final void resetHeader() {
    if (null != titleView) {
      titleView.setText(null);
    }
    imageView.setVisibility(View.VISIBLE);
    if (null != subTitleView) {
      subTitleView.setVisibility(View.GONE);
    }

  }

  public final void showReleaseLabel() {
    if (null != titleView) {
      titleView.setText(releaseLabel);
    }
  }

  /**
   * The subtitle's visibility follows its current text. Text left behind by setSubHeaderText
   * becomes visible again here.
   */
  public final void updateVisibility() {
    imageView.setVisibility(View.GONE);
    if (null != subTitleView) {
      if (TextUtils.isEmpty(subTitleView.getText())) {
        subTitleView.setVisibility(GONE);
      } else {
        subTitleView.setVisibility(VISIBLE);
      }
    }
  }

  /**
   * The "last updated" label is shown through the subtitle.
   */
  @Override
  public void setLastUpdatedLabel(CharSequence label) {
    setSubHeaderText(label);
  }

  @Override
  public void setPullLabel(CharSequence pullLabel) {
    this.pullLabel = pullLabel;
  }

  @Override
  public void setRefreshingLabel(CharSequence refreshingLabel) {
    this.refreshingLabel = refreshingLabel;
  }

  @Override
  public void setReleaseLabel(CharSequence releaseLabel) {
    this.releaseLabel = releaseLabel;
  }

  /**
   * Sets the typeface on the title only. The subtitle keeps its own typeface.
   */
  public void setTextTypeface(Typeface tf) {
    titleView.setTypeface(tf);
  }

  /**
   * An empty or null label only hides the subtitle and leaves the old text in place. For example,
   * after "A" and then "", a later updateVisibility sees "A" and shows it again.
   */
  private void setSubHeaderText(CharSequence label) {
    if (null != subTitleView) {
      if (TextUtils.isEmpty(label)) {
        subTitleView.setVisibility(View.GONE);
      } else {
        subTitleView.setText(label);
        subTitleView.setVisibility(View.VISIBLE);
      }
    }

  }

  private void setSubTextAppearance(int value) {
    if (null != subTitleView) {
      subTitleView.setTextAppearance(getContext(), value);
    }
  }

  private void setSubTextColor(ColorStateList color) {
    if (null != subTitleView) {
      subTitleView.setTextColor(color);
    }
  }

  /**
   * Applies the header appearance to both text views. This is why the constructor applies the
   * sub-header appearance after this one.
   */
  private void setTextAppearance(int value) {
    if (null != titleView) {
      titleView.setTextAppearance(getContext(), value);
    }
    if (null != subTitleView) {
      subTitleView.setTextAppearance(getContext(), value);
    }
  }

  /**
   * Colours both text views. The constructor applies the sub-text colour afterwards so the
   * subtitle can differ.
   */
  private void setTextColor(ColorStateList color) {
    if (null != titleView) {
      titleView.setTextColor(color);
    }
    if (null != subTitleView) {
      subTitleView.setTextColor(color);
    }
  }

}
