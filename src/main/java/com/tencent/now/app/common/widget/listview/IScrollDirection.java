/*
 * Callbacks reporting whether a list view scrolled up or down, with its visible item count.
 */
package com.tencent.now.app.common.widget.listview;

import android.widget.AbsListView;

public interface IScrollDirection {
  void onScrollUp(AbsListView view, int visibleItemCount);

  void onScrollDown(AbsListView view, int visibleItemCount);
}
