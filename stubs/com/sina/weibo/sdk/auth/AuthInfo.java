// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// The app's Weibo registration (app key, redirect URL and requested scope); the stand-in's sign-on
// reads none of it.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
