/*
 * Shows a two-button dialog explaining that the camera permission is needed. The first button
 * finishes the activity. The second opens this app's system details settings page so the user can
 * grant the permission, then dismisses the dialog. Nothing is shown for a null activity.
 */
package com.tencent.gamenow.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.tencent.gamenow.R;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;

/**
 * Dialog need "CAMERA" operation permission
 */
public class CameraPermissionDialog {

  public static void showCameraPermissionTips(final FragmentActivity activity) {
    if (activity != null) {
      DialogUtils.createTwoBtnDialog(activity, null, activity.getString(R.string.camera_ops_tips),
          activity.getString(R.string.camera_cancle), activity.getString(R.string.go_setting),
          new CustomizedDialog.DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn btn) {
              // The cancel path ends the screen instead of letting it continue without the camera.
              activity.finish();
            }
          }, new CustomizedDialog.DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn btn) {
              if (activity != null) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package:" URI with this app's own name makes the settings screen open this
                // app's page.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                dialog.dismiss();
              }
            }
          }
      ).show(activity.getFragmentManager(), "camera_tips");
    }
  }
}
