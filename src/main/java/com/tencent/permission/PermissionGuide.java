/*
 * isGranted reports whether every entry of PERMISSIONS is granted. showGuide lists the display
 * names of the entries that are not granted in a two-button dialog, whose second button opens the
 * app's settings page through PermissionSettingsHelper. The two arrays are parallel, so NAMES[i]
 * names PERMISSIONS[i].
 */
package com.tencent.permission;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.tencent.now.storage.PermissionSettingsHelper;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;

/**
 * The permissions a live broadcast cannot do without. When one is missing, the guide tells the
 * user which and leads to the app's system settings page to grant it.
 */
public class PermissionGuide {
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    /**
     * Must keep the same length and order as PERMISSIONS, because showGuide indexes both with one
     * counter.
     */
    private static final String[] NAMES = {"录音"};

    public static boolean isGranted(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showGuide(final Activity activity, FragmentManager fragmentManager) {
        StringBuilder missing = new StringBuilder();
        // Joins the names of missing permissions with the separator below, e.g. two missing
        // entries A and B give A、B; granted ones are skipped.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                if (missing.length() > 0) {
                    missing.append("、");
                }
                missing.append(NAMES[i]);
            }
        }
        DialogUtils.createTwoBtnDialog(activity, "", "开播需要" + missing + "权限，请到应用权限中打开", "取消", "去设置", new CustomizedDialog.DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn clickBtn) {
                dialog.dismiss();
            }
        }, new CustomizedDialog.DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn clickBtn) {
                // Opens the system settings for this package before dismissing; the first button
                // only dismisses.
                PermissionSettingsHelper.openSettings(activity, activity.getPackageName());
                dialog.dismiss();
            }
        }).showDialog(fragmentManager, "permission_guide");
    }
}
