/*
 * Single no-argument hook that AppActivity calls after permissions pass.
 */
package com.tencent.now.framework.baseactivity;

public interface PermissionCallback {
  void onGranted();
}
