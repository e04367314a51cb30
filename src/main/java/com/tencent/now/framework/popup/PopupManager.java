/*
 * Queues PopupDialogs and shows them one at a time on the supplied FragmentManager, driven by host
 * lifecycle callbacks. onResume and each dismissal call showNextDialog, which reschedules
 * showRunnable 2000 ms later unless the host is paused or a dialog is up. The runnable then pops
 * the head of the queue and shows it. onPause cancels the pending show, and onDestroy cancels all
 * tasks and empties the queue. Queue and flag access is guarded by lock.
 */
package com.tencent.now.framework.popup;

import android.support.v4.app.FragmentManager;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;

import java.util.LinkedList;

public class PopupManager implements BackgroundTaskRunner.TaskOwner, PopupListener {
    private final Object lock = new Object();
    /**
     * -1 before any lifecycle call, 1 after onResume, 2 after onPause; only 2 blocks showing.
     */
    private int state = - 1;
    /**
     * True from the moment a dialog is polled until onDialogDismissed; while true no new show is
     * scheduled.
     */
    private boolean dialogShowing = false;
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (PopupManager.this.lock) {
                if (PopupManager.this.queue.size() > 0) {
                    PopupDialog dialog = (PopupDialog) PopupManager.this.queue.pollFirst();
                    // Set before the null check, so even an empty slot holds the queue until a
                    // dismissal.
                    PopupManager.this.dialogShowing = true;
                    if (dialog != null) {
                        Logger2.error("Popup-class", "show dialog, " + dialog.getPopupName());
                        // The popup name doubles as the fragment tag.
                        dialog.show(PopupManager.this.fragmentManager, dialog.getPopupName());
                    }
                }
            }
        }
    };
    private LinkedList<PopupDialog> queue = new LinkedList<PopupDialog>();
    private FragmentManager fragmentManager;

    public PopupManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onResume() {
        synchronized (this.lock) {
            this.state = 1;
            showNextDialog();
        }

    }

    @Override
    public void onPause() {
        synchronized (this.lock) {
            this.state = 2;
            // Cancels only the pending show; queued dialogs wait for the next onResume.
            BackgroundTaskRunner.removeCallbacks(this, this.showRunnable);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (this.lock) {
            // dialogShowing and state are left as they are.
            BackgroundTaskRunner.cancelAll(this);
            this.queue.clear();
        }
    }

    @Override
    public void onDialogDismissed() {
        Logger2.error("Popup-class", "into closeDialog");
        synchronized (this.lock) {
            // Clearing the flag before showNextDialog is what lets the next queued dialog be
            // scheduled.
            this.dialogShowing = false;
            showNextDialog();
        }
    }

    // Schedules the next queued dialog unless paused or a dialog is already showing
    private void showNextDialog() {
        synchronized (this.lock) {
            Logger2.error("Popup-class", "into showDialog, mState = " + this.state + ", mIsDialogShowing = " + this.dialogShowing);
            if (state != 2 && (!this.dialogShowing)) {
                if (this.queue.size() >= 1) {
                    // Removing first keeps at most one show pending. For example, a resume
                    // followed by a dismissal 1 s later restarts the 2000 ms wait from the
                    // dismissal.
                    BackgroundTaskRunner.removeCallbacks(this, this.showRunnable);
                    BackgroundTaskRunner.postDelayed(this, this.showRunnable, 2000L);
                }
            }
        }
    }
}
