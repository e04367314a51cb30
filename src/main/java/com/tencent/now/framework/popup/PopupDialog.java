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

/**
 * DialogFragment that commits with state loss allowed and reports dismissal to the host activity's
 * popup listener.
 */
public class PopupDialog extends DialogFragment {

    private PopupListener popup;
    private Activity activity;
    private String popupName = "";

    public String getPopupName() {
        return popupName;
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        try {
            // Exceptions from the base dismissal are swallowed, so the listener is still notified.
            super.onDismiss(paramDialogInterface);
        } catch (Exception localException) {
            Logger2.printException(localException);
        }
        if (this.popup != null) {
            this.popup.onDialogDismissed();
        }
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        super.onCancel(paramDialogInterface);
        if (this.popup != null) {
            this.popup.onDialogDismissed();
        }
    }

    // Sets DialogFragment's private state by reflection so the dialog can be committed with state loss allowed
    @Override
    public void show(FragmentManager manager, String paramString) {
        try {
            setBooleanField("mDismissed", false);
            setBooleanField("mShownByMe", true);

            // Reflection failures are only printed, so the add and commit still run even if those
            // flags stay unset.
            FragmentTransaction localFragmentTransaction = manager.beginTransaction();
            localFragmentTransaction.add(this, paramString);
            // Unlike commit, this does not throw once the host has saved its state.
            localFragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction paramFragmentTransaction, String paramString) {
        // Stays 0 if the add or commit throws.
        int i = 0;

        try {
            setBooleanField("mDismissed", false);
            setBooleanField("mShownByMe", true);

            paramFragmentTransaction.add(this, paramString);
            // Cleared after the add, before the commit.
            setBooleanField("mViewDestroyed", false);
            i = paramFragmentTransaction.commitAllowingStateLoss();
            // Stores the commit's back-stack id where the base class keeps it.
            setIntField("mBackStackId", i);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return i;
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the base dismissal are printed and ignored.
            super.dismiss();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception localException) {
            Logger2.printException(localException);
        }
    }

    @Override
    public void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
        this.activity = paramActivity;
        // Only AppActivity hosts supply a listener; in any other host, dismissal notifies nobody.
        if (paramActivity instanceof AppActivity) {
            this.popup = ((AppActivity) this.activity).getPopup();
        }
    }

    /**
     * Sets a private DialogFragment field by name. An empty name is skipped, and a missing or
     * inaccessible field is only printed.
     */
    private void setBooleanField(String paramString, boolean paramBoolean) {
        if (!TextUtils.isEmpty(paramString)) {
            try {
                // Looks up the field on DialogFragment itself, not on this subclass.
                Field localField = DialogFragment.class.getDeclaredField(paramString);
                if (localField != null) {
                    localField.setAccessible(true);
                    localField.setBoolean(this, paramBoolean);
                }
            } catch (NoSuchFieldException localNoSuchFieldException) {
                localNoSuchFieldException.printStackTrace();
            } catch (IllegalAccessException localIllegalAccessException) {
                localIllegalAccessException.printStackTrace();
            }
        }
    }

    /**
     * Int counterpart of setBooleanField, with the same empty-name and failure handling.
     */
    private void setIntField(String paramString, int paramInt) {
        if (!TextUtils.isEmpty(paramString)) {
            try {
                Field localField = DialogFragment.class.getDeclaredField(paramString);
                if (localField != null) {
                    localField.setAccessible(true);
                    localField.setInt(this, paramInt);
                }
            } catch (NoSuchFieldException localNoSuchFieldException) {
                localNoSuchFieldException.printStackTrace();
            } catch (IllegalAccessException localIllegalAccessException) {
                localIllegalAccessException.printStackTrace();
            }
        }
    }
}
