/*
 * DialogFragment that is shown and dismissed without letting state-loss exceptions escape, and
 * that reports its closing to the hosting AppActivity's popup listener. Both show overloads set
 * DialogFragment's private flags by reflection and then commit with commitAllowingStateLoss. The
 * dismiss calls catch and log exceptions. onAttach captures the listener, and onDismiss and
 * onCancel notify it so that the queue owner can schedule the next dialog.
 */
package com.tencent.now.framework.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.framework.baseactivity.AppActivity;

import java.lang.reflect.Field;

public class PopupDialog extends DialogFragment {

    /**
     * Only set when the host is an AppActivity; otherwise it stays null and closing notifies no
     * one.
     */
    private PopupListener popup;
    private Activity activity;
    /**
     * Returned by getPopupName, which PopupManager uses as the fragment tag.
     */
    private String popupName = "";

    public String getPopupName() {
        return popupName;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any exception from super.onDismiss is logged instead of propagated, so the listener
        // below is still notified.
        try {
            super.onDismiss(dialog);
        } catch (Exception e) {
            Logger2.printException(e);
        }
        if (this.popup != null) {
            this.popup.onDialogDismissed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Notifies the listener just as onDismiss does, but an exception from super here is not
        // caught.
        super.onCancel(dialog);
        if (this.popup != null) {
            this.popup.onDialogDismissed();
        }
    }

    // Sets DialogFragment's private state by reflection so the dialog can be committed with state loss allowed
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Mirrors the flags DialogFragment.show sets before adding itself, which the
            // hand-built commit below would otherwise skip.
            setBooleanField("mDismissed", false);
            setBooleanField("mShownByMe", true);

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // An IllegalStateException is printed and the dialog simply stays unshown.
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Stays 0 if anything in the try throws; otherwise it holds the commit's back stack id.
        int backStackId = 0;

        try {
            setBooleanField("mDismissed", false);
            setBooleanField("mShownByMe", true);

            transaction.add(this, tag);
            // Set after add and before the commit, matching the order the two-argument show uses
            // for its flags.
            setBooleanField("mViewDestroyed", false);
            backStackId = transaction.commitAllowingStateLoss();
            // Also stored in DialogFragment's private field so that its own dismiss logic sees the
            // id.
            setIntField("mBackStackId", backStackId);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return backStackId;
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the framework dismiss are printed instead of propagated.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        this.activity = hostActivity;
        // Hosts that are not AppActivity leave popup null.
        if (hostActivity instanceof AppActivity) {
            this.popup = ((AppActivity) this.activity).getPopup();
        }
    }

    /**
     * Looks the field up on DialogFragment itself, not on this subclass. A missing or inaccessible
     * field is printed and ignored, leaving that flag unchanged.
     */
    private void setBooleanField(String fieldName, boolean value) {
        if (!TextUtils.isEmpty(fieldName)) {
            try {
                Field field = DialogFragment.class.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    field.setBoolean(this, value);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works the same way as setBooleanField but writes an int; used only for the back stack id.
     */
    private void setIntField(String fieldName, int value) {
        if (!TextUtils.isEmpty(fieldName)) {
            try {
                Field field = DialogFragment.class.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    field.setInt(this, value);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
