/*
 * Dialog fragment that shows a gift rank title, subtitle and body text passed in as arguments.
 * onCreate reads the three strings. onCreateView inflates the layout once and fills it through
 * setTexts; when shown as a dialog, it also removes the title bar, blocks cancel on outside touch
 * and wires the close button. onResume then dims the window background, stretches it to the screen
 * size and sends a view report. The setters hide any view whose text ends up empty.
 */
package com.tencent.now.app.mainpage.giftpackage.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.now.framework.dialog.BaseDialogFragment;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.room.R;

/**
 * 礼包榜单dialog
 */
public class GiftRankDialog extends BaseDialogFragment {
    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    private ImageView closeButton;

    private View rootView;
    /**
     * Set in onCreateView when shown as a dialog; onResume reads it, so it relies on onCreateView
     * having run first.
     */
    private Dialog dialog;
    private String title;
    private String subTitle;
    private String content;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, since they are read without a null
        // check.
        Bundle data = getArguments();
        title = data.getString("title");
        subTitle = data.getString("sub_title");
        content = data.getString("content");
    }

    @Override public void onResume() {
        super.onResume();
        if (getShowsDialog()) {
            Window window = dialog.getWindow();
            // Black at alpha (int) (255 * 0.67) = 170 of 255.
            ColorDrawable cd = new ColorDrawable(Color.argb((int) (255 * 0.67f), 0, 0, 0));
            window.setBackgroundDrawable(cd);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            window.setLayout(dm.widthPixels, dm.heightPixels);
            window.setGravity(Gravity.CENTER);
        }

        // Sends the report on every resume, not only the first.
        new ReportBuilder().setModule("Login-gifts_rule").setAction("view").send();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused if the fragment's view is created again.
        if (rootView == null) {
            initViews(inflater.getContext());
        }

        setTexts(title, subTitle, content);

        if (getShowsDialog()) {
            rootView.setAlpha(1.0f);
            dialog = getDialog();
            // hide tittle
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismiss();
                }
            });
        }

        return rootView;
    }

    public void initViews(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gift_rank_layout, null, false);
        titleView = (TextView) view.findViewById(R.id.gift_rank_dialog_title);
        subtitleView = (TextView) view.findViewById(R.id.gift_rank_dialog_subtitle);
        contentView = (TextView) view.findViewById(R.id.gift_rank_dialog_content);
        closeButton = (ImageView) view.findViewById(R.id.close_rank_dialog);

        // All three text views start hidden; the setters show those that get text.
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        rootView = view;
    }

    /**
     * A null title falls back to the default string resource, while an empty one hides the view.
     * Before initViews has run, the call does nothing.
     */
    public void setTitle(String title) {
        if (title == null) {
            title = getResources().getString(R.string.new_user_gift_rank_title);
        }
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setSubTitle(String subTitle) {
        if (subtitleView != null) {
            subtitleView.setText(subTitle);
            subtitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Unlike setSubTitle, an empty content leaves the old text in place and only hides the view.
     */
    public void setContent(String content) {
        if (contentView != null) {
            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTexts(String title, String subTitle, String content) {
        setTitle(title);
        setSubTitle(subTitle);
        setContent(content);
    }
}
