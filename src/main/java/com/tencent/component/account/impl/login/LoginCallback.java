package com.tencent.component.account.impl.login;

/**
 * Gives the login outcome as type, error code and message; cancellation is reported separately.
 */
public interface LoginCallback {
    public void onResult(int loginType, int errorCode, String errMsg);
    public void onCancel();
}
