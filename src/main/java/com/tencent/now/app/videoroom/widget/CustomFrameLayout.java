/*
 * A FrameLayout whose drawing-cache switches can be locked off through canUseDrawCache. It always
 * fits system windows and always asks for fullscreen system UI.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {
  /**
   * When false, every cache-enable call below is forwarded as false; when true, the requested
   * value passes through. Changing it does not revisit caches that are already enabled.
   */
  public boolean canUseDrawCache = true;

  public CustomFrameLayout(final Context context) {
    super(context);
  }

  public CustomFrameLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void setDrawingCacheEnabled(final boolean enabled) {
    super.setDrawingCacheEnabled(!canUseDrawCache ? false : enabled);
  }

  @Override protected void setChildrenDrawnWithCacheEnabled(final boolean enabled) {
    super.setChildrenDrawnWithCacheEnabled(
        !canUseDrawCache ? false : enabled);
  }

  @Override protected void setChildrenDrawingCacheEnabled(final boolean enabled) {
    super.setChildrenDrawingCacheEnabled(
        !canUseDrawCache ? false : enabled);
  }


  @Override public void setFitsSystemWindows(final boolean fitSystemWindows) {
    // The argument is ignored; the view is always set to fit system windows.
    super.setFitsSystemWindows(true);
  }

  /**
   * Always requests fullscreen, whatever visibility is passed in.
   */
  @Override public void setSystemUiVisibility(final int visibility) {
    super.setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
  }

  public void setCanUseDrawCache(boolean canUseDrawCache) {
    this.canUseDrawCache = canUseDrawCache;
  }
}
