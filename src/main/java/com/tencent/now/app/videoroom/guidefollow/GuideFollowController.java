/*
 * Shows a follow-guide popup under an anchor view at most once per controller, after a delay the
 * server sets. checkNeedPopup asks GuideFollowPresenter, whose callback posts showRunnable after
 * that delay; showRunnable positions the popup, records the showing and schedules dismissRunnable
 * 3 s later, which closes it and tells the anchor 550 ms after that. The anchor view must be both
 * a GuideFollowListener and an AnchorInfoCtrl, since it is cast to each. Delayed work is posted
 * with this controller as owner, so hidePopup can cancel the pending show and dismiss.
 */
package com.tencent.now.app.videoroom.guidefollow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.misc.utils.ServerClock;
import com.tencent.now.app.videoroom.widget.AnchorInfoCtrl;
import com.tencent.room.R;

public class GuideFollowController implements BackgroundTaskRunner.TaskOwner {

    private static final String TAG = "GuideFollowController";

    private long anchorUid;
    private GuideFollowPresenter presenter;
    private PopupWindow popupWindow;

    private GuideFollowListener listener;
    private boolean popupShown = false;

    private View anchorView;
    private Context context;

    public GuideFollowController(long anchorUid, Context context, View anchorView) {
        this.anchorUid = anchorUid;
        this.context = context;
        this.anchorView = anchorView;
        // popupCallback is a field initializer, so it is already set when this constructor body
        // runs even though it is declared further down.
        presenter = new GuideFollowPresenter(this.anchorUid, popupCallback);
        listener = (GuideFollowListener) anchorView;
        createPopupWindow();
    }

    public void hidePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }

        // Removes pending show and auto-dismiss tasks so the popup cannot reappear or be closed
        // again; the 550 ms dismissed notification is a separate anonymous task and is not removed
        // here.
        BackgroundTaskRunner.removeCallbacks(this, dismissRunnable);
        BackgroundTaskRunner.removeCallbacks(this, showRunnable);

    }

    public void checkNeedPopup() {
        Logger2.error(TAG, "checkNeedPopup");
        // The flag is set before the request, so repeat calls never start a second check, even if
        // the first fails or the popup is never shown.
        if (!popupShown) {
            popupShown = true;
            presenter.checkPopup();
        }
    }

    private void createPopupWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.guide_follow_popup_layout, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupFadeInOutAnim);
        // fully transparent background
        ColorDrawable drawable = new ColorDrawable(0x00FFFFFF);
        popupWindow.setBackgroundDrawable(drawable);

    }


    private PopupCallback popupCallback = new PopupCallback() {
        @Override
        public void onPopupInfo(GuidePopupInfo info) {
            if (info != null && info.guideEnabled && info.showGuide) {
                Logger2.error(TAG, "showPopupWindow");
                // The delay arrives in seconds; 10 becomes 10000 ms.
                BackgroundTaskRunner.postDelayed(GuideFollowController.this, showRunnable, info.delaySeconds * 1000);
            }
        }
    };

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.error(TAG, "mShowRunnable");
            showPopup();
            // Runs even when showPopup skipped the popup because the anchor was hidden or
            // unmeasured.
            if (listener != null) {
                listener.onPopupShow();
            }
        }
    };

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.error(TAG, "mDismissRunnable");
            if (popupWindow != null && popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
            if (listener != null) {
                BackgroundTaskRunner.postDelayed(GuideFollowController.this, new Runnable() {
                    @Override
                    public void run() {
                        listener.onPopupDismissed();
                    }
                }, 550L);
            }

        }
    };

    private void showPopup() {
        // Skips when the anchor or its parent is not visible or the anchor has no measured size,
        // since the position below depends on its layout.
        if (anchorView.getVisibility() == View.VISIBLE
                && ((View)anchorView.getParent()).getVisibility() == View.VISIBLE
                && anchorView.getMeasuredHeight() > 0
                && anchorView.getMeasuredWidth() > 0) {
            AnchorInfoCtrl ctrl = (AnchorInfoCtrl) anchorView;

            int popupXOffset = ctrl.getFollowBtnOffset();
            // 85 px below the anchor's bottom edge in the parent's coordinates, with x taken from
            // the follow button's offset.
            int popupYOffset = anchorView.getBottom() + 85;
            Logger2.error(TAG, "pop pos is x: " + popupXOffset + ", y: " + popupYOffset);

            try {
                if (popupWindow != null) {
                    popupWindow.showAtLocation(((View)anchorView.getParent()), Gravity.LEFT | Gravity.TOP, popupXOffset, popupYOffset);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Recorded, and auto-dismiss scheduled, even if showAtLocation threw, because that
            // exception is caught above.
            recordPopupTime();

            BackgroundTaskRunner.postDelayed(this, dismissRunnable, 3000L);
        } else {
            Logger2.error(TAG, "up view is not visible");
        }

    }

    private void recordPopupTime() {
        Logger2.info(TAG, "record popup time");
        long timeStamp = ServerClock.currentServerTime();
        presenter.recordPopup(timeStamp);
    }


}
