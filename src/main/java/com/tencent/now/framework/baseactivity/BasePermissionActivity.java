/*
 * Base activity that asks for runtime permissions one at a time, in the fixed order of a shared
 * table, driven by a Tag annotation on the concrete activity class. onCreate starts the chain on
 * API 23 and above and otherwise reports success at once. Each grant or denial handled in
 * onRequestPermissionsResult moves on toward maxPermissionIndex. A denial shows a two-button
 * dialog that either finishes the activity or continues the chain. Reaching the end calls
 * onPermissionGranted2, which subclasses override and which notifies the registered result
 * listener.
 */
package com.tencent.now.framework.baseactivity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.afwrapper.R;
import com.tencent.component.core.log.Logger2;
import com.tencent.now.storage.PermissionSettingsHelper;
import com.tencent.now.storage.StorageItem;
import com.tencent.now.storage.Tag;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限检测基类
 */

public class BasePermissionActivity extends FragmentActivity {
  private static final String TAG = BasePermissionActivity.class.getSimpleName();

  public interface PermissionResultListener {
    /**
     * Only ever called with true in this code, from onPermissionGranted2.
     */
    void onPermissionResult(boolean granted);
  }

  // 申请的权限列表
  private static List<StorageItem> permissionList = new ArrayList<>();

  static {
    // Static and shared by every instance. Each entry's mode equals its list position and is also
    // the request code, so requestCode indexes straight back into this list. Location is the only
    // entry built with false as its last argument.
    permissionList.add(new StorageItem("android.permission.WRITE_EXTERNAL_STORAGE", 0, "读写存储卡"));
    permissionList.add(new StorageItem("android.permission.READ_PHONE_STATE", 1, "读取手机状态"));
    permissionList.add(new StorageItem("android.permission.CAMERA", 2, "摄像头"));
    permissionList.add(new StorageItem("android.permission.RECORD_AUDIO", 3, "录音"));
    permissionList.add(new StorageItem("android.permission.ACCESS_COARSE_LOCATION", 4, "地理位置", false));
  }

  /**
   * Holds a single listener; addPermissionResultListener replaces it rather than adding another.
   */
  protected PermissionResultListener permissionResultListener;


  //需要拦截的权限
  public Set<StorageItem> mInterceptSet = new HashSet<>();
  // 最大权限的索引
  int maxPermissionIndex = 0;
  // 是否所有请求的权限都已通过
  protected boolean allPermissionsGranted = true;
  // 是否拒绝授予权限后关闭界面，默认是关闭处理
  protected boolean finishOnDeny = true;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Below API 23 the chain is skipped and success is reported directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      checkPermissionState(this.getClass());
    }else{
      onPermissionGranted2();
    }

  }


  public void addPermissionResultListener(PermissionResultListener l) {
    this.permissionResultListener = l;
  }

  /**
   * 根据注解声明的权限依次检查并请求
   */
  public void checkPermissionState(Class clz) {
    // A missing Tag annotation counts as all granted. An annotation with no names returns without
    // calling onPermissionGranted2, although finishOnDeny has already been set from enabled().
    Annotation anno = clz.getAnnotation(Tag.class);
    if (anno != null) {
      Tag taged = (Tag) anno;
      // 权限的枚举值
      String[] permissions = taged.names();
      finishOnDeny = taged.enabled();

      if (permissions == null || permissions.length == 0) {
        return;
      }

      // 循环找到最大权限列表的位置
      for (String p : permissions) {
        // maxPermissionIndex becomes the highest mode among the declared names; it starts at 0,
        // only grows, and ignores unknown names. Example: names {CAMERA} give 2.
        for (int i = 0; i < permissionList.size(); i++) {
          StorageItem obj = permissionList.get(i);
          if (obj.getKey()
                 .equals(p)) {
            if (maxPermissionIndex < obj.getMode()) {
              maxPermissionIndex = obj.getMode();
            }
          }
        }
      }

      // 请求第一个未授予的权限
      for (int i = 0; i <= maxPermissionIndex; i++) {

        // Every entry from 0 through maxPermissionIndex is checked, not only the declared names,
        // so the example above also asks for storage and phone state first. Only the first entry
        // that is ungranted and whose consume() returns true is requested; the rest wait for its
        // result.
        StorageItem obj = permissionList.get(i);
        // 是否已被赋予权限
        if (!isPermissionGranted(obj.getKey()) && obj.consume()) {
          allPermissionsGranted = false;
          requestPermissionAt(i);
          break;
        }

      }

      if (allPermissionsGranted) {
        onPermissionGranted2();
      }
    } else {
      onPermissionGranted2();
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public boolean isPermissionGranted(String permission) {
    return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  private void requestPermissionAt(int index) {
    if (Build.VERSION.SDK_INT >= 23) {
      // Passing the table index as the request code is what lets onRequestPermissionsResult find
      // the entry again.
      requestPermissions(new String[]{permissionList.get(index)
                                                    .getKey()}, index);
    }
  }


  /**
   * 所有权限均通过
   */
  protected void onPermissionGranted2() {
    if (permissionResultListener != null) {
      permissionResultListener.onPermissionResult(true);
    }
  }


  //需要拦截的权限
  public void setPermissionIntercept(String key) {
    // Keys are stored as StorageItem wrappers, so this method and isIntercepted rely on
    // StorageItem's equals and hashCode matching on the key.
    mInterceptSet.add(new StorageItem(key));
  }

  public boolean isIntercepted(String key) {
    return mInterceptSet.contains(new StorageItem(key));
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    String target;
    // An empty result array is only logged, and no further request or success call follows.
    if (grantResults.length == 0) {
      Logger2.warn(TAG, "grant result is nil");
    } else if (!isIntercepted(permissions[0])) {
      // target is the display label from the table; a request code outside the list gives an empty
      // label.
      target = (requestCode < 0 || requestCode >= permissionList.size()) ? ""
          : permissionList.get(requestCode)
                          .getValue();
      if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

        Log.i(TAG, "用户拒绝了打开" + target + "权限");

        // The rationale flag is only logged and does not change which branch runs.
        boolean flag =
            ActivityCompat.shouldShowRequestPermissionRationale(this,
                permissionList.get(requestCode)
                              .getKey());
        // 用户点击了记住我的选择
        Logger2.warn(TAG, "用户点击了记住我的选择" + flag);

        // A denial of location, request code 4, still completes the chain as granted.
        if (requestCode == 4) {
          onPermissionGranted2();
        } else {
          String msg = "你已拒绝读取" + target + "权限，请到应用权限中打开";
          final int index = requestCode;
          // Both buttons run the same continuation after dismissing; the settings button first
          // opens this app's permission settings.
          DialogUtils.createTwoBtnDialog(BasePermissionActivity.this, "",
              msg,
              getString(R.string.permission_request_cancel),
              getString(R.string.permission_request_goto_setting),
              new CustomizedDialog.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn which) {
                  if (dialog != null) {
                    dialog.dismiss();
                  }
                  // 需要强制授权
                  boolean persistent = permissionList.get(index)
                                                     .getPersistent();
                  if (persistent) {
                    if (finishOnDeny) {
                      finish();
                    }
                  } else {
                    if (index < maxPermissionIndex) {
                      if (!isPermissionGranted(permissionList.get(index + 1)
                                                             .getKey())) {
                        requestPermissionAt(index + 1);
                      }
                    } else {
                      allPermissionsGranted = true;
                      onPermissionGranted2();
                    }
                  }
                }
              },
              new CustomizedDialog.DialogClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, CustomizedDialog.DialogBtn which) {
                  PermissionSettingsHelper.openSettings(BasePermissionActivity.this,
                      getPackageName());
                  dialog.dismiss();

                  // 需要强制授权
                  boolean persistent = permissionList.get(index)
                                                     .getPersistent();
                  if (persistent) {
                    if (finishOnDeny) {
                      finish();
                    }
                  } else {
                    if (index < maxPermissionIndex) {
                      if (!isPermissionGranted(permissionList.get(index + 1)
                                                             .getKey())) {
                        requestPermissionAt(index + 1);
                      }
                    } else {
                      allPermissionsGranted = true;
                      onPermissionGranted2();
                    }
                  }

                }
              }).show(getFragmentManager(),
              "phone_status_tip");
        }
      } else {
        // 继续请求下一个未授予的权限
        for (int next = requestCode; next < maxPermissionIndex; next++) {
          // Walks forward from the granted entry and requests the next ungranted entry whose
          // consume() is true, then returns; if none remains up to maxPermissionIndex, the chain
          // ends in success. Example: granted code 0 with a maximum of 2 checks entries 1 and 2.
          StorageItem obj = permissionList.get(next + 1);
          if (!isPermissionGranted(obj.getKey()) && obj.consume()) {
            requestPermissionAt(next + 1);
            return;
          }
        }
        allPermissionsGranted = true;
        onPermissionGranted2();
      }
    }
  }


  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // ret starts as true, so when the superclass throws IllegalStateException the key is reported
    // as handled after logging.
    boolean ret = true;
    try {
      ret = super.onKeyUp(keyCode, event);
    } catch (IllegalStateException e) {
      Logger2.printException(e);
    }
    return ret;
  }
}
