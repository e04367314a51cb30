// Stand-in for the WNS SDK's WeChat login helper (not available): logs in as the token login does
// (TokenAuthHelper), with the login type the app gives.
package com.tencent.wns.auth;

public class WechatAuthHelper extends TokenAuthHelper {

    private static final AuthHelper instance = new WechatAuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }
}
