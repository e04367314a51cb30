/*
 * Stand-in for the QQ offline-package library: progress and end of a package update.
 */
package com.tencent.biz.common.offline;

public interface OfflineCallback {
    void onCompleted(String bid, int code);

    void onProgress(int progress);
}
