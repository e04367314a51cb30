package com.tencent.now.app.web;

/**
 * Reports a failed page load with its error code, description and url.
 */
public interface IReceivedError {

    /**
     * @param errorCode 错误码
     * @param description 错误描述
     * @param failingUrl 出错的url
     */
    public void onReceivedErr(int errorCode, String description, String failingUrl);
}
