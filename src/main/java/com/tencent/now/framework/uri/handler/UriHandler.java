/*
 * Callback that receives a Uri and optional state from UriDispatcher.dispatch.
 */
package com.tencent.now.framework.uri.handler;

import android.net.Uri;
import android.os.Bundle;

/**
 * Uri 处理
 */
public interface UriHandler {

    void handle(Uri uri, Bundle state);
}
