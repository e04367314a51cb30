// Stand-in for the WNS SDK's phone login helper (not available): logs in as the token login does
// (TokenAuthHelper), with the login type the app gives.
package com.tencent.wns.auth;

public class PhoneAuthHelper extends TokenAuthHelper {

    private static final AuthHelper instance = new PhoneAuthHelper();

    public static AuthHelper getInstance() {
        return instance;
    }
}
