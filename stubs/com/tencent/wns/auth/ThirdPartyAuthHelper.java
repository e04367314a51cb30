// Stand-in for the WNS SDK's third-party login helper (not available): logs in as the token login does
// (TokenAuthHelper), with the login type the app gives.
package com.tencent.wns.auth;

public class ThirdPartyAuthHelper extends TokenAuthHelper {

    private static final AuthHelper instance = new ThirdPartyAuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }
}
