/*
 * Notified when a share operation finishes.
 */
package com.tencent.now.app.share;

public abstract interface ShareCallback {
  public abstract void onShareFinished();
}
