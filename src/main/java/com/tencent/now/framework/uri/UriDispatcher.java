/*
 * Forwards each dispatch to handler when one is assigned; with no handler the call does nothing.
 */
package com.tencent.now.framework.uri;

import android.net.Uri;
import android.os.Bundle;

import com.tencent.now.framework.uri.handler.UriHandler;

public class UriDispatcher {

    UriHandler handler;

    public void dispatch(Uri uri, Bundle state) {
        if (handler != null) {
            handler.handle(uri, state);
        }
    }
}
