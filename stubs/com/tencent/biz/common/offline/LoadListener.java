/*
 * Stand-in for the QQ offline-package library: a url resolved for loading (loadMode 0 online).
 */
package com.tencent.biz.common.offline;

public interface LoadListener {
    void onLoaded(int loadMode, String loadUrl);
}
