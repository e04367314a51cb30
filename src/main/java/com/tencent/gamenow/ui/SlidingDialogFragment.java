/*
 * A dialog fragment that slides up from the bottom and lists string items, with an optional title
 * and a cancel button. The caller sets items, title and listeners before showing it. onCreateView
 * binds the list to the inner adapter, which records each row's TextView by position. On every
 * list layout change those rows are handed to a ViewsReadyListener. Tapping a row notifies the new
 * listener, or the legacy one when the new one is null, and then dismisses the dialog. onDismiss
 * drops both click listeners, and onResume stretches the window across the display width at the
 * bottom.
 */
package com.tencent.gamenow.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.R;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.dialog.BaseDialogFragment;

/**
 * 底部弹出的对话框
 */

public class SlidingDialogFragment extends BaseDialogFragment {
    private ListView listView;
    private TextView cancelButton;
    private ItemAdapter adapter;
    /**
     * Starts as an empty array, so the adapter shows no rows if setItems is never called.
     */
    private String[] items = {};
    private String titleText;

    /**
     * Filled by getView and keyed by position, so the newest view for a position replaces older
     * ones. Cleared in onDestroyView.
     */
    private SparseArray<TextView> itemViews = new SparseArray<>();

    private ItemSelectListener itemClickListener;
    /**
     * Used only when itemClickListener is null.
     */
    private com.tencent.misc.widget.SlidingDialog.ItemClickListener legacyItemListener;
    private ViewsReadyListener viewsListener;
    /**
     * Called from onDismiss with the row views, and cleared in onDestroyView.
     */
    private com.tencent.misc.widget.SlidingDialog.ViewsListener legacyDismissListener;

    /**
     * Fires on every layout of the list, so onViewsReady can receive the same map many times.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            if (viewsListener != null) {
                viewsListener.onViewsReady(itemViews);
            }
        }
    };

    public interface ItemSelectListener {
        void onItemSelected(int whichItem);
    }

    public interface ViewsReadyListener {
        void onViewsReady(SparseArray<TextView> views);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reads the items field live, so items set before the view exists appear once
        // the list binds.
        adapter = new ItemAdapter();
    }

    public void setItems(String[] items) {
        // Stored by reference. The adapter is not notified here, so set the items before the
        // dialog is shown.
        this.items = items;
    }

    public void setTitleText(String title) {
        this.titleText = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sliding, container, false);
        listView = (ListView) view.findViewById(R.id.dialog_listview);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.addOnLayoutChangeListener(layoutChangeListener);

        if (!TextUtils.isEmpty(titleText)) {
            TextView titleTextView = (TextView) view.findViewById(R.id.title);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(titleText);
        }

        listView.setAdapter(adapter);
        // Done after requestWindowFeature.
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(position);
                } else if (legacyItemListener != null) {
                    //兼容老的api
                    legacyItemListener.onItemClick(position);
                }
                //通知一次就不再保存监听者
                dismissDialog();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null) {
                    // Any exception from dismissing is logged rather than passed on.
                    try {
                        getDialog().dismiss();
                    } catch (Exception e) {
                        Logger2.printException(e);
                    }
                }
            }
        });

        // requestWindowFeature has to come before the dialog's content is set. DialogFragment sets
        // that content from this view only after onCreateView returns, so this is the place for
        // it.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            //设置对话框进出的动画
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().getWindow().setDimAmount(0.4f);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The legacy listener gets the current row views when the dialog closes.
        if (legacyDismissListener != null) {
            //兼容老的api
            legacyDismissListener.onViewsReady(itemViews);
        }
        //清除保存的监听者
        itemClickListener = null;
        legacyItemListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog is non-null only when the fragment is shown as a dialog, which this check
        // ensures.
        if (getShowsDialog()) {
            Window window = getDialog().getWindow();
            // transparent window background
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Full display width in pixels, with wrap-content height. Bottom gravity pins the
            // sheet to the lower edge, and the transparent background lets the layout's own
            // drawable show.
            int dialogWidth = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void dismissDialog() {
        if (getDialog() != null) {
            try {
                getDialog().dismiss();
            } catch (Exception e) {
                Logger2.printException(e);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Drops row views, list and button references, and the legacy dismiss listener, so none
        // outlive the view.
        itemViews.clear();
        listView.removeOnLayoutChangeListener(layoutChangeListener);
        listView = null;
        cancelButton = null;
        legacyDismissListener = null;
        super.onDestroyView();
    }

    public void setItemClickListener(ItemSelectListener itemSelectListener) {
        itemClickListener = itemSelectListener;
    }

    public void setViewsListener(ViewsReadyListener viewsListener) {
        this.viewsListener = viewsListener;
    }

    public class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Follows the current items array, so the row count changes with setItems.
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is ignored, so rows are never
            // recycled and itemViews holds the views actually shown. Styling comes from the
            // application context.
            TextView view = new TextView(AppRuntime.getAppContext());
            view.setWidth(parent.getWidth());
            // A fixed row height of 50 dp, converted to pixels.
            view.setHeight(ScreenUtils.dpToPx(AppRuntime.getAppContext(), 50.0F));
            view.setText(items[position]);
            view.setTextSize(16);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundResource(R.drawable.sliding_dialog_item_background);
            itemViews.put(position, view);
            return view;
        }
    }
}
