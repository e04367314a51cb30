/*
 * Stand-in for the QQ offline-package library: result of an update check.
 */
package com.tencent.biz.common.offline;

public interface CheckUpListener {
    void onResponse(String response, int errorNo);

    void onError(int errorNo);
}
