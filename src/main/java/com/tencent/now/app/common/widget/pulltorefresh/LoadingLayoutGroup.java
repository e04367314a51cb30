/*
 * Forwards each label setter to every loading layout added to the group, so headers and footers
 * can be relabelled with one call. The order of layouts within a call follows HashSet iteration
 * order.
 */
package com.tencent.now.app.common.widget.pulltorefresh;

import java.util.HashSet;
import java.util.Iterator;

public class LoadingLayoutGroup implements ILoadingLayout {

  /**
   * A HashSet means adding the same layout twice keeps one entry, so each layout gets each call
   * once.
   */
  private final HashSet<LoadingLayout> layouts = new HashSet<LoadingLayout>();

  LoadingLayoutGroup() {
  }

  /**
   * Null layouts are ignored, so the loops below never see null.
   */
  public void addLayout(LoadingLayout layout) {
    if (null != layout) {
      layouts.add(layout);
    }
  }

  @Override
  public void setLastUpdatedLabel(CharSequence label) {
    for (Iterator<LoadingLayout> i = layouts.iterator(); i.hasNext(); ) {
      i.next().setLastUpdatedLabel(label);
    }
  }

  @Override
  public void setRefreshingLabel(CharSequence label) {
    for (Iterator<LoadingLayout> i = layouts.iterator(); i.hasNext(); ) {
      i.next().setRefreshingLabel(label);
    }
  }

  @Override
  public void setPullLabel(CharSequence label) {
    for (Iterator<LoadingLayout> i = layouts.iterator(); i.hasNext(); ) {
      i.next().setPullLabel(label);
    }
  }

  @Override
  public void setReleaseLabel(CharSequence label) {
    for (Iterator<LoadingLayout> i = layouts.iterator(); i.hasNext(); ) {
      i.next().setReleaseLabel(label);
    }
  }

}
