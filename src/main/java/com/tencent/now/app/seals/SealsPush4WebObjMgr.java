/*
 * Maps a bound data key to the web view that asked for it. Only weak references are held, so the
 * map never keeps a page alive. Its lifecycle hooks do nothing.
 */
package com.tencent.now.app.seals;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.component.core.module.login.LoginPlatform;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择web注册监听
 */
public class SealsPush4WebObjMgr implements LoginPlatform {
    public Map<String, WeakReference<SealsWebViewImpl>>
            webViews = new HashMap<>();

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    public void putWebView(String key, SealsWebViewImpl webView) {
        if (!TextUtils.isEmpty(key) && webView != null) {
            // A later web view binding the same key replaces the earlier one.
            webViews.put(key, new WeakReference<>(webView));
        }
    }

    public SealsWebViewImpl getWebView(String key) {
        // Returns null for an empty key, an unknown key, or a web view that has already been
        // collected.
        return !TextUtils.isEmpty(key) && webViews.get(key) != null
                ? webViews.get(key).get() : null;
    }
}
