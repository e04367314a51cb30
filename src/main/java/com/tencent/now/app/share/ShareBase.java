/*
 * Base for share handlers, holding share SDK handles, share text and settings, and a weak
 * reference to the host activity. checkWxInstalled and checkQqInstalled show a toast and return
 * false only when the app is confirmed missing, treating a null API or activity as available,
 * while isWeiboSupported needs a non-null API reporting the app installed.
 */
package com.tencent.now.app.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.room.R;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

public abstract class ShareBase {

    protected Tencent tencent;

    protected IWXAPI wxApi;

    protected IWeiboShareAPI weiboShareApi;

    protected boolean silent;

    protected String shareTitle;
    protected String shareContent;

    protected int shareScene;

    protected int shareType;

    /**
     * Weak, so holding a share handler does not keep a finished activity alive.
     */
    protected WeakReference<Activity> mActivityRef;

    Oauth2AccessToken weiboAuthInfo;
    SsoHandler ssoHandler;


    // methods

    public void attachActivity(Activity activity) {

    }

    //标题后追加时间戳
    protected String appendTimestamp(String title) {
        // A null title yields just the current milliseconds; otherwise they are appended with no
        // separator.
        if (title == null) return String.valueOf(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        sb.append(title);
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    public boolean checkWxInstalled() {
        if (wxApi != null && !wxApi.isWXAppInstalled()) {
            ToastHelper.show(R.string.live_share_no_wx, false);
            return false;
        }

        return true;
    }

    public boolean checkQqInstalled() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null && !ShareUtils.isQqInstalled(activity)) {
                ToastHelper.show(R.string.live_share_no_qq, false);
                return false;
            }
        }
        return true;
    }

    public boolean isWeiboSupported() {
        return weiboShareApi != null && weiboShareApi.isWeiboAppInstalled();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            // Cleared after one callback, so later results are ignored until a new handler is set.
            ssoHandler = null;
        }

    }
}
