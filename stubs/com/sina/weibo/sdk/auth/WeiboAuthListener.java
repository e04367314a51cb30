// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// Told how a Weibo authorization or share request ended.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
