/*
 * Creates, configures and shows bottom-sliding dialog fragments under the tag "sliding_dialog",
 * and removes the current one. Each show call replaces the dialog field with a new fragment and
 * records the FragmentManager for a later dismissal. Both show methods return without doing
 * anything when the listener, manager or items are null.
 */
package com.tencent.gamenow.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.tencent.gamenow.R;

/**
 * 统一使用的底部弹出的Dialog管理
 */
public class SlidingDialogManager {
    private SlidingDialogFragment dialog;
    private FragmentManager fragmentManager;

    /**
     * 显示dialog
     */
    public void show(FragmentManager fm, String[] items, SlidingDialogFragment.ItemSelectListener itemClickListener) {
        if (itemClickListener == null || fm == null || items == null) {
            return;
        }
        fragmentManager = fm;
        dialog = new SlidingDialogFragment();
        dialog.setItems(items);
        dialog.setItemClickListener(itemClickListener);
        // Applies the same style resource for both the style and the theme arguments.
        dialog.setStyle(R.style.mmalertdialog, R.style.mmalertdialog);
        dialog.show(fm, "sliding_dialog");
    }

    public void showWithTitle(FragmentManager fm, String[] items, String title,
                                 SlidingDialogFragment.ItemSelectListener itemClickListener,
                                 SlidingDialogFragment.ViewsReadyListener viewsListener) {
        // Title and viewsListener may be null: an empty title keeps the title view hidden, and a
        // null viewsListener is skipped.
        if (itemClickListener == null || fm == null || items == null) {
            return;
        }
        fragmentManager = fm;
        dialog = new SlidingDialogFragment();
        dialog.setItems(items);
        dialog.setTitleText(title);
        dialog.setItemClickListener(itemClickListener);
        dialog.setViewsListener(viewsListener);
        dialog.setStyle(R.style.mmalertdialog, R.style.mmalertdialog);
        dialog.show(fm, "sliding_dialog");
    }

    public void dismissDialog() {
        // Acts only on the fragment from the latest show, and only while its dialog exists.
        if (dialog != null && dialog.getDialog() != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(dialog);
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state.
            transaction.commitAllowingStateLoss();
            dialog = null;
        }
    }
}
