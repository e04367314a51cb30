/*
 * Callback types for the sliding dialog: an item click by position, and a handoff of its text
 * views keyed by int.
 */
package com.tencent.misc.widget;

import android.util.SparseArray;
import android.widget.TextView;

/**
 * Listener types of the sliding (bottom sheet) item dialog.
 */
public class SlidingDialog {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface ViewsListener {
        void onViewsReady(SparseArray<TextView> views);
    }
}
