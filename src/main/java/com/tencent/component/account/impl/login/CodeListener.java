package com.tencent.component.account.impl.login;

/**
 * Marker type; QQCodeActivity implements it to register with QQLogin.
 */
public interface CodeListener {
}
